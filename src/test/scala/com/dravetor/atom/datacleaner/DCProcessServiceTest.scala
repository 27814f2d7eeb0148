/*
 * Runs DCProcessService over single rows of a parsed cleaning script. It checks the cleaned
 * values, the miss and error records kept per method sign, and the report built from those
 * records. Each test parses its script into a DCContext first, because processing reads the
 * methods and the output schema that the parse fills. Row values follow the input schema order,
 * and output values follow the output schema, with new columns appended after the inputs.
 */
package com.dravetor.atom.datacleaner

import java.util

import com.dravetor.atom.datacleaner.mo.{DCProcessResultMO, DCReportMO}
import com.dravetor.atom.datacleaner.parser.DCParseService
import com.dravetor.atom.datacleaner.processor.{DCProcessResult, DCProcessService, MethodProcessDetailAccum}
import com.dravetor.prophet.core.element.Table.SchemaTerm
import org.apache.spark.sql.RowFactory
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class DCProcessServiceTest {
  /**
   * Two lines add columns, one nests substring inside trim to add street, and one rewrites remark
   * in place, so the output has seven columns.
   */
  private val script = Seq(
    "digits = match(phone, \"[0-9]+\")",
    "number = replace(price, \"0x2c\", \"\")",
    "street = trim(substring(address, \"0\", \"8\"))",
    "remark = trim(remark)").mkString("\n")

  /**
   * Parses before returning, so every test works on a context whose methods and output schema are
   * set; a failed parse stops the test here.
   */
  private def context(text: String = script): DCContext = {
    val schema = Seq("phone", "address", "price", "remark").map(new SchemaTerm(_, "string")).asJava
    val context = new DCContext(schema, text)
    assertTrue(DCParseService.parse(context).isSuccess)
    context
  }

  private def clean(context: DCContext, values: String*): DCProcessResult =
    DCProcessService.dcProcessRow(RowFactory.create(values: _*), context)

  /**
   * Finds the sign of the method that writes a target column. Inner nested calls have their own
   * sign and are found through getMethods instead.
   */
  private def sign(context: DCContext, target: String): String = context.getMethodTargetName2Method.get(target).getSign

  @Test def eachMethodCleansItsColumnAndTheRowFollowsTheOutputSchema(): Unit = {
    val ctx = context()
    assertEquals(Seq("phone", "address", "price", "remark", "digits", "number", "street"),
      ctx.getOutputSchema.asScala.map(_.getName))
    val result = clean(ctx, "tel:138-0013", " Nanjing Rd 9", "12,800", "  vip ")
    // Worked row: match turns "tel:138-0013" into "138,0013", so digit runs are joined by commas.
    // replace turns "12,800" into "12800". substring then trim give "Nanjing" from " Nanjing Rd
    // 9", and remark is trimmed in place to "vip".
    assertEquals(Seq("tel:138-0013", " Nanjing Rd 9", "12,800", "vip", "138,0013", "12800", "Nanjing"),
      result.getData.toSeq)
    // A fully clean row records nothing under any sign.
    assertTrue(result.getExceptionSigh2MethodDetail.isEmpty)
  }

  /**
   * On a miss, match and substring leave null in the column, while replace and trim keep the input
   * unchanged. In every case the miss stores the input as missData under that method's sign.
   */
  @Test def missesAndErrorsAreRecordedPerMethod(): Unit = {
    val ctx = context()
    val result = clean(ctx, "none", "Rd", "900", "vip")
    val details = result.getExceptionSigh2MethodDetail.asScala
    assertNull(result.getData.get(4))
    assertEquals("none", details(sign(ctx, "digits")).getMissData)
    assertEquals("900", result.getData.get(5))
    assertEquals("900", details(sign(ctx, "number")).getMissData)
    assertNull(result.getData.get(6))
    // The street miss is charged to the inner substring call, not to trim, so its sign is found by
    // method name instead of by target column.
    val substring = ctx.getMethods.asScala.find(_.getMethodName == "substring").get
    assertEquals("Rd", details(substring.getSign).getMissData)
    assertEquals("vip", result.getData.get(3))
    assertEquals("vip", details(sign(ctx, "remark")).getMissData)

    // Null inputs count as errors, not misses: errorData holds the text "null", missData stays
    // null, and the column passes through as null.
    val nulls = clean(ctx, null, null, null, null)
    assertNull(nulls.getData.get(0))
    assertEquals("null", nulls.getExceptionSigh2MethodDetail.get(sign(ctx, "digits")).getErrorData)
    assertNull(nulls.getExceptionSigh2MethodDetail.get(sign(ctx, "digits")).getMissData)
  }

  @Test def identicalNestedCallsOnSeveralRowsEachFeedTheirOwnParent(): Unit = {
    // Six lines with identical nested calls still give twelve distinct signs, so each inner
    // replace feeds only the trim on its own line, and every new column becomes "1380013".
    val ctx = context((1 to 6).map(i => s"""a$i = trim(replace(phone, "-", ""))""").mkString("\n"))
    assertEquals(12, ctx.getMethods.asScala.map(_.getSign).distinct.size)
    val data = clean(ctx, "138-0013", "", "", "").getData
    assertEquals(Seq.fill(6)("1380013"), data.toSeq.drop(4))
  }

  @Test def trimSidesAndReplaceWithHexReplacement(): Unit = {
    // Trim sides are matched without regard to case, as "RIGHT" shows. A replacement given in 0x
    // form is taken as its character, giving "1/2/3" from "1-2-3".
    val ctx = context("l = trim(phone, \"left\")\nr = trim(address, \"RIGHT\")\nx = replace(price, \"-\", \"0x2f\")")
    val data = clean(ctx, "  a  ", "  b  ", "1-2-3", "").getData
    assertEquals(Seq("  a  ", "  b  ", "1-2-3", "", "a  ", "  b", "1/2/3"), data.toSeq)
  }

  @Test def reportCountsMissesErrorsAndSuccesses(): Unit = {
    // A blank line is added after the first script line; the report must still pair each sign with
    // the text of its own line.
    val ctx = context(script.replaceFirst("\n", "\n\n"))
    // The second row misses in match, substring, replace and trim, and the third row's null phone
    // is an error for digits. For digits this gives one success, one miss and one error.
    val rows = Seq(Seq("tel:1", "Nanjing Road 1", "1,0", " a "), Seq("none", "Rd", "9", "b"),
      Seq(null, "Beijing Road 2", "2,0", " c"))
    // Builds one accumulator per method sign in method order, then adds a count and an example for
    // each miss and error that the rows record.
    val accums = new util.LinkedHashMap[String, MethodProcessDetailAccum]()
    ctx.getMethods.asScala.foreach { m =>
      val accum = new MethodProcessDetailAccum
      accum.setSign(m.getSign)
      accums.put(m.getSign, accum)
    }
    rows.foreach { values =>
      clean(ctx, values: _*).getExceptionSigh2MethodDetail.asScala.foreach { case (s, detail) =>
        val accum = accums.get(s)
        if (detail.getMissData != null) {
          accum.setMissCount(accum.getMissCount + 1)
          accum.getMissExample.add(detail.getMissData)
        }
        if (detail.getErrorData != null) {
          accum.setErrorCount(accum.getErrorCount + 1)
          accum.getErrorExample.add(detail.getErrorData)
        }
      }
    }
    val results = accums.asScala.map { case (s, accum) => DCProcessResultMO.build(s, accum, ctx) }.toList.asJava
    val report = DCReportMO.build(3L, 4L, 3L, 7L, results)
    // Called with the row count of 3. The digits block in the expected text then shows 1 success,
    // 1 miss with example none, and 1 error with example null.
    report.updateProcessResults(3L)
    val digits = results.asScala.find(_.getSign == sign(ctx, "digits")).get
    assertEquals(1L, digits.getMissCount.longValue)
    assertEquals(1L, digits.getErrorCount.longValue)
    val text = report.toString
    // The heading comes from AbstractReportMO.toString, using the simple class name.
    assertTrue(text, text.startsWith("==========DCReportMO=========="))
    assertTrue(text, text.contains("输入数据行数:[3]") && text.contains("输出数据列数:[7]"))
    // Each result pairs a sign with the text of its own script line, so the inserted blank line
    // did not shift the mapping.
    assertTrue(text, text.contains("函数签名:[" + digits.getSign + "],清洗配置:[digits = match(phone, \"[0-9]+\")]"))
    assertTrue(text, text.contains("函数签名:[" + sign(ctx, "number") + "],清洗配置:[number = replace(price, \"0x2c\", \"\")]"))
    assertTrue(text, text.contains("成功处理数据条数:[1]\n匹配失效条数:[1]\n示例:\nnone\n错误条数:[1]\n示例:\nnull"))
  }
}
