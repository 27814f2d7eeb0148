/*
 * Runs the cleaning script parser once as a standalone program. It loads a table schema and a
 * script through Mock from fixed paths relative to the working directory, then passes both to
 * DCParseService.parse. Nothing is printed or returned, and any exception leaves main.
 */
package com.dravetor.atom.datacleaner;

import com.dravetor.atom.datacleaner.parser.DCParseService;
import com.dravetor.atom.featureextractor.utils.Mock;
import com.dravetor.prophet.core.element.Table;

import java.util.List;

public class Entrance {
    private static final String schemaPath = "feature-extractor/src/main/resources/data-clean-schema.json";
    private static final String dataPath = "feature-extractor/src/main/resources/data-clean-data";
    private static final String scriptPath = "feature-extractor/src/main/resources/data-clean-script";
    private static DCParseService dcParseService = new DCParseService();

    public static void main(String[] args) throws Exception {
        final List<Table.SchemaTerm> tableSchema = Mock.getTableSchema(schemaPath);
        final String script = Mock.getScript(scriptPath);
        dcParseService.parse(tableSchema, script);
    }
}
