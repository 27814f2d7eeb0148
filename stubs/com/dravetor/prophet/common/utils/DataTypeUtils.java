/*
 * Stand-in for the platform SDK's data type helper (not served by any registry): the platform
 * type name of a Spark type, which TypeTransfer.transfer reads back.
 */
package com.dravetor.prophet.common.utils;

import org.apache.spark.sql.types.DataType;

public class DataTypeUtils {

    /**
     * Spark's simple names (int, bigint, smallint, float, double, string, date, timestamp) are the
     * platform's names; a null type stays null.
     */
    public static String getPlatformDataType(DataType dataType) {
        return dataType == null ? null : dataType.simpleString();
    }
}
