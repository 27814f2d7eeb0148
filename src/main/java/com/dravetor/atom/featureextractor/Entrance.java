/*
 * Command-line smoke run that loads a schema and a script and parses the script. If parsing
 * succeeds, it prints the meta dependency lists, streams every data row through the processor and
 * prints each instance. With any argument count other than three it uses the bundled test
 * resources. Exactly three arguments replace the schema, data and script paths, in that order.
 * Timings for parsing and for the whole run are printed at the end.
 */
package com.dravetor.atom.featureextractor;

import com.dravetor.atom.featureextractor.enumeration.SceneEnum;
import com.dravetor.atom.featureextractor.processor.InstanceResult;
import com.dravetor.atom.featureextractor.processor.Processor;
import com.dravetor.atom.featureextractor.utils.Mock;
import com.dravetor.atom.utils.ParserResult;
import com.dravetor.plugin.version.VersionArgInterceptor;
import com.dravetor.prophet.core.element.Table;

import java.io.IOException;
import java.util.List;

public class Entrance {
    public static void main(String[] args) {
        VersionArgInterceptor.intercept(args);
        try{
            String schemaPath = "src/test/resources/smoking-test-schema.json";
            String dataPath = "src/test/resources/smoking-test-data";
            String scriptPath = "src/test/resources/smoking-test-script";

            // Zero arguments only adds this hint; counts such as 1, 2 or 4 keep the defaults
            // silently.
            if (args.length==0) {
                System.out.println("will run with mock data... you can set <SchemaPath> <DataPath> <ScriptPath> for your own data.");
            }
            if (args.length==3) {
                schemaPath=args[0];
                dataPath=args[1];
                scriptPath=args[2];
            }
            long start = System.currentTimeMillis();
            List<Table.SchemaTerm> schema = Mock.getSchema(schemaPath);
            String script = Mock.getScript(scriptPath);

            FEContext feContext = new FEContext(schema, script);

            ParserResult parserResult = Parser.parser(feContext);
            long parseEnd = System.currentTimeMillis();

            if(parserResult.isSuccess()){
                // buildMeta fills labelDependencies as a side effect, so it has to run before that
                // list is printed; its returned view is not used here.
                feContext.buildMeta();
                System.out.println("include col: " + feContext.getIncludedFields());
                System.out.println("label dependency: " + feContext.getLabelDependencies());
                Mock.updateBufferedReader(dataPath);
                List<Object> rowData;
                // Rows are read until getRowDataBySchema returns null.
                while ((rowData = Mock.getRowDataBySchema(schema)) != null) {
                    InstanceResult i = Processor.processRow(rowData, feContext, SceneEnum.PREDICTING, null);
                    System.out.println(i.getInstance().toString());
                }
            } else {
                System.out.println(parserResult.getMsg());
            }

            long end = System.currentTimeMillis();
            // print, not println, so both timings end up on one line with no separator.
            System.out.print("Parser Time: " + (parseEnd - start));
            System.out.println("Total Time: " + (end - start));

        } catch (IOException e){
            // Only IOException is caught; its message is printed and the run ends.
            System.out.println(e.getMessage());
        }
    }
}
