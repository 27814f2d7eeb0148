/*
 * Loads mock feature-extraction inputs from fixed resource paths or from given paths:
 * tab-separated rows as strings or as values typed through a JSON schema, and the script text; it
 * also writes instances as LIBSVM lines. Most readers are opened and closed within a single call.
 * The exception is the per-thread reader that updateBufferedReader opens and getRowDataBySchema
 * drains one row at a time, so those two must be called in that order on the same thread.
 */
package com.dravetor.atom.featureextractor.utils;

import com.dravetor.atom.featureextractor.enumeration.InstanceFormat;
import com.dravetor.atom.featureextractor.processor.Instance;
import com.dravetor.atom.utils.TypeTransfer;
import com.dravetor.prophet.core.element.Table;
import com.google.common.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.Charsets;

public class Mock {
    final static String DATA_PATH = "src/main/resources/mock-data";
    final static String DATA_SCHEMA = "src/main/resources/mock-schema.json";
    final static String SCRIPT_PATH = "src/main/resources/mock-script";
    final static String OUTPUT_PATH = "src/main/resources/fe-output";

    /**
     * Holds one open reader per thread for row-by-row reading; the local variables named bf in
     * other methods shadow this field and never touch it.
     */
    private static ThreadLocal<BufferedReader> bf = new ThreadLocal<>();

    private static BufferedReader buildBufferedReader(String path) throws  IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(path), Charsets.UTF_8));
    }

    private static BufferedWriter buildBufferedWriter(String path) throws  IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), Charsets.UTF_8));
    }


    public static void writeToFile(List<Instance> instances) throws IOException{
        // FileOutputStream without append truncates OUTPUT_PATH, so each call replaces the
        // previous output with one LIBSVM line per instance.
        try (BufferedWriter bf = buildBufferedWriter(OUTPUT_PATH);) {
            for (Instance i : instances) {
                bf.write(i.toString(InstanceFormat.LIBSVM));
                bf.write("\n");
            }
        }
    }

    public static List<List<String>> getData() throws IOException {
        return getData(DATA_PATH);
    }

    public static List<List<String>> getData(String path) throws IOException {
        List<List<String>> res = new ArrayList<>();
        try (BufferedReader bf = buildBufferedReader(path);) {
            String thisRow;
            while ((thisRow = bf.readLine()) != null) {
                // String.split drops trailing empty fields, so a row a\tb\t\t gives [a, b], while
                // an empty line gives a single empty field.
                String[] slices = thisRow.split("\t");
                // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
                // or remove columns.
                res.add(Arrays.asList(slices));
            }
        }
        return res;
    }

    public static List<String[]> getPrerunData(String path) throws IOException {
        List<String[]> res = new ArrayList<>();
        try (BufferedReader bf = buildBufferedReader(path)) {
            String thisRow;
            while ((thisRow = bf.readLine()) != null) {
                String[] slices = thisRow.split("\t");
                res.add(slices);
            }
        }
        return res;
    }

    public static void updateBufferedReader(String path) throws IOException {
        // The new reader replaces the one this thread held before, which is closed first.
        if (bf.get() != null) {
            bf.get().close();
        }
        bf.set(buildBufferedReader(path));
    }

    public static String readForString(String path) throws  IOException{
        try (BufferedReader bf = buildBufferedReader(path)) {
            StringBuilder sb = new StringBuilder();
            String thisRow;
            while ((thisRow = bf.readLine()) != null) {
                // readLine strips the line terminator, so every line, including the last, gets
                // "\n" appended; getScript relies on that final newline.
                sb.append(thisRow).append("\n");
            }
            return sb.toString();
        }
    }

    public static List<List<Object>> getDataBySchema(String path, List<Table.SchemaTerm> schema) throws IOException {
        List<List<Object>> res = new ArrayList<>();
        try (BufferedReader reader = buildBufferedReader(path)) {
            String thisRow;
            while ((thisRow = reader.readLine()) != null) {
                String[] slices = thisRow.split("\t");
                List<Object> thisRowList = new ArrayList<>();
                // Columns are matched to schema terms by position, so the schema needs at least as
                // many terms as the widest row; a row shortened by dropped trailing empty fields
                // simply yields fewer values.
                for (int i = 0; i != slices.length; i++) {
                    Class clazz = TypeTransfer.transfer(schema.get(i).getType());
                    Object value = TypeTransfer.castStr2Clazz(clazz, slices[i]);
                    thisRowList.add(value);
                }
                res.add(thisRowList);
            }
        }
        return res;
    }

    public static List<Object> getRowDataBySchema(List<Table.SchemaTerm> schema) throws IOException {
        // This reads the next line of the reader last opened on this thread by
        // updateBufferedReader. It returns null once that file is exhausted, closing the reader,
        // and on any call while this thread has no open reader.
        String thisRow = bf.get() == null ? null : bf.get().readLine();
        if (thisRow == null) {
            if (bf.get() != null) {
                // Removing the entry after closing keeps a later call from reading or closing the
                // already closed reader again.
                bf.get().close();
                bf.remove();
            }
            return null;
        }
        String[] slices = thisRow.split("\t");
        List<Object> thisRowList = new ArrayList<>();
        for (int i = 0; i != slices.length; i++) {
            Class clazz = TypeTransfer.transfer(schema.get(i).getType());
            Object value = TypeTransfer.castStr2Clazz(clazz, slices[i]);
            thisRowList.add(value);
        }
        return thisRowList;
    }

    public static List<List<Object>> getDataBySchema(List<Table.SchemaTerm> schema) throws IOException {
        return getDataBySchema(DATA_PATH, schema);
    }

    public static List<Table.SchemaTerm> getSchema() throws IOException {
        return getSchema(DATA_SCHEMA);
    }
    public static List<Table.SchemaTerm> getSchema(String path) throws IOException {
        final String allStr = readForString(path);
        // The anonymous TypeToken subclass keeps the generic type List<SchemaTerm> at runtime,
        // which a plain class literal would lose, so the JSON is parsed into SchemaTerm elements.
        return JSONUtils.fromJson(allStr, new TypeToken<List<Table.SchemaTerm>>(){}.getType());
    }
    public static List<Table.SchemaTerm> getTableSchema(String path) throws IOException {
        final String allStr = readForString(path);
        return JSONUtils.fromJson(allStr, new TypeToken<List<Table.SchemaTerm>>(){}.getType());
    }

    public static String getScript() throws IOException {
        return getScript(SCRIPT_PATH);
    }

    public static String getScript(String path) throws IOException {
        final String allString = readForString(path);
        // Drops the newline that readForString appends after the last line; an empty file yields
        // an empty string, for which substring(0, -1) throws StringIndexOutOfBoundsException.
        return allString.substring(0, allString.length()-1);
    }
}
