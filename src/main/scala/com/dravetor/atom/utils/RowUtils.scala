/*
 * Turns a Java list into a Spark Row with one field per element, in the list's order.
 */
package com.dravetor.atom.utils;

import org.apache.spark.sql.{Row, RowFactory}
import java.util.{List => JList}
import scala.collection.JavaConverters._

object RowUtils {
  def convertObjectList2Row(javaObjectList: JList[Object]): Row = {
    RowFactory.create(javaObjectList.asScala.toArray : _*)
  }
}
