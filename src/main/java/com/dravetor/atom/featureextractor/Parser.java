/*
 * Static entry points that build an FEContext from a schema and a script and run FEParser on it,
 * either to check the script or to infer an output schema. Schemas arrive as a JSON string, a list
 * of maps, SchemaVO objects or SchemaTerm lists. Apart from parserByTableSchemas, the non-string
 * forms are serialized to JSON and read back as SchemaTerm lists through JSONUtils.
 */
package com.dravetor.atom.featureextractor;

import com.dravetor.atom.featureextractor.utils.JSONUtils;
import com.dravetor.atom.featureextractor.view.FESchema;
import com.dravetor.atom.featureextractor.view.SchemaVO;
import com.dravetor.atom.utils.ParserResult;
import com.dravetor.prophet.core.element.Table;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class Parser {
    /**
     * Each call builds a fresh context, so nothing is kept between calls.
     */
    public static ParserResult checkScript(String schemaStr, String script) {
        FEContext feContext = buildFEContext(schemaStr, script);
        return parser(feContext);
    }

    public static FESchema inferSchema(String schemaStr, String script) {
        // Also uses a fresh context; the schema inference itself is done by FEParser.
        FEContext feContext = buildFEContext(schemaStr, script);

        FEParser feParser = new FEParser(feContext);
        return feParser.inferSchema();
    }

    public static ParserResult parser(FEContext feContext) {
        FEParser feParser = new FEParser(feContext);
        return feParser.parser();
    }

    @Deprecated
    public static ParserResult parser(List<Map<String, String>> schemas, String script) {
        // The map list is round-tripped through JSON so that each map's keys land on SchemaTerm
        // fields.
        String json = JSONUtils.toJson(schemas);
        List<Table.SchemaTerm> schema = JSONUtils.fromJson(json, new TypeToken<List<Table.SchemaTerm>>() {}.getType());
        FEParser feParser = new FEParser(new FEContext(schema, script));
        return feParser.parser();
    }

    public static ParserResult parserByTableSchemas(List<Table.SchemaTerm> schemas, String script) {
        // Uses the caller's list directly, with no JSON round trip.
        FEParser feParser = new FEParser(new FEContext(schemas, script));
        return feParser.parser();
    }

    public static FEContext buildFEContext(String schemaStr, String script) {
        // The TypeToken must match List of SchemaTerm, which JSONUtils.fromJson does not check.
        List<Table.SchemaTerm> schema = JSONUtils.fromJson(schemaStr, new TypeToken<List<Table.SchemaTerm>>() {}.getType());
        // Each call returns a new context built from the freshly parsed list.
        return new FEContext(schema, script);
    }

    @Deprecated
    public static FEContext buildFEContext(List<SchemaVO> schemas, String script) {
        // SchemaVO values reach the context only through what the JSON round trip maps onto
        // SchemaTerm.
        String json = JSONUtils.toJson(schemas);
        return buildFEContext(json, script);
    }

    public static FEContext buildFEContextByTableSchema(List<Table.SchemaTerm> schema, String script) {
        // Already-typed terms still round-trip through JSON, so the context gets newly read
        // objects, not the caller's list.
        String json = JSONUtils.toJson(schema);
        return buildFEContext(json, script);
    }
}
