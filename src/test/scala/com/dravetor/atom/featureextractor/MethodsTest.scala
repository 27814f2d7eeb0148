/*
 * Exercises each script method by parsing a short script over a fixed fourteen-column schema. Each
 * script runs on one prepared row, and the test reads the computed value of column v from the
 * row's report. Further tests check the target type a method declares, the equality of method
 * objects, and that every bad argument is refused with the argument error code.
 */
package com.dravetor.atom.featureextractor

import java.sql.{Date, Timestamp}

import com.dravetor.atom.featureextractor.enumeration.SceneEnum
import com.dravetor.atom.featureextractor.method.impl.Discrete
import com.dravetor.atom.featureextractor.processor.{Processor, ReportSwitchPlugin}
import com.dravetor.atom.featureextractor.utils.MurmurHash
import com.dravetor.atom.utils.TypeTransfer
import com.google.gson.JsonParser
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/**
 * Runs each script method through a parsed script on one row and reads the value it computed
 * from the row's report.
 */
class MethodsTest {
  /**
   * Column names and types in order. The schema JSON is built from these, and the row below lists
   * its values in the same order.
   */
  private val columns = Seq(
    "i" -> "int", "l" -> "bigint", "d" -> "double", "s" -> "string", "c" -> "string", "num" -> "string",
    "day" -> "string", "tstext" -> "string", "dt" -> "date", "dt2" -> "date", "ts" -> "timestamp",
    "ts2" -> "timestamp", "kv" -> "string", "text" -> "string")
  private val schema = columns.map { case (n, t) => s"""{"name":"$n","type":"$t"}""" }.mkString("[", ",", "]")
  /**
   * Values match the column types in order. dt and dt2 are 5 days apart, and ts and ts2 one second
   * apart.
   */
  private val row: Seq[AnyRef] = Seq(Int.box(-9), Long.box(12L), Double.box(2.5), "a,b,a", "b", "42",
    "20200315", "2020-03-15 10:20:30", Date.valueOf("2020-03-15"), Date.valueOf("2020-03-10"),
    Timestamp.valueOf("2020-03-15 10:20:30"), Timestamp.valueOf("2020-03-15 10:20:29"), "x=3,y=1,z=2",
    "我爱北京天安门")

  /** Every script needs a feature to parse, so one is appended. */
  private def values(script: String): Map[String, String] = {
    // The feature line is appended after the script, so the script's own lines keep rows 1 onward.
    val context = Parser.buildFEContext(schema, script + "\nzz = Discrete(c)")
    val parsed = Parser.parser(context)
    assertTrue(script + " " + parsed.getMsg, parsed.isSuccess)
    // Called before processRow, as ProcessorTest also does before asking for reports.
    Processor.initExecutionContext(context)
    // ReportSwitchPlugin(true) makes processRow return reports. The first report's schema and
    // sample line up column by column, so zipping them maps each column name to its printed value.
    val result = Processor.processRow(row.asJava, context, SceneEnum.PREDICTING, new ReportSwitchPlugin(true))
    val report = result.getReportMOs.get(0)
    report.getCurrentSchema.zip(report.getCurrentSample.asScala).toMap
  }

  private def assertValues(expected: (String, String)*): Unit = expected.foreach { case (script, value) =>
    // Each script is parsed and run on its own, and v's value prints inside brackets.
    assertEquals(script, value, values(script)("v"))
  }

  /**
   * LongInt turns 2.5 into 2 and Double turns -9 into -9.0. Date and Timestamp take the pattern as
   * their second argument.
   */
  @Test def typeConversions(): Unit = assertValues(
    "v = Int(num)" -> "[42]",
    "v = SmallInt(num)" -> "[42]",
    "v = BigInt(num)" -> "[42]",
    "v = LongInt(d)" -> "[2]",
    "v = ShortInt(i)" -> "[-9]",
    "v = Float(num)" -> "[42.0]",
    "v = Double(i)" -> "[-9.0]",
    "v = String(l)" -> "[12]",
    "v = Date(day, \"yyyyMMdd\")" -> "[2020-03-15]",
    "v = Timestamp(tstext, \"yyyy-MM-dd hh:mm:ss\")" -> "[2020-03-15 10:20:30.0]")

  /**
   * TimeDiff reports the one-second gap as 1000000000, so its result is in nanoseconds, while
   * DateDiff gives whole days.
   */
  @Test def dateAndTimeParts(): Unit = assertValues(
    "v = Year(dt)" -> "[2020]",
    "v = Month(dt)" -> "[3]",
    "v = Day(dt)" -> "[15]",
    "v = Hour(ts)" -> "[10]",
    "v = Minute(ts)" -> "[20]",
    "v = Second(ts)" -> "[30]",
    "v = DateDiff(dt, dt2)" -> "[5]",
    "v = TimeDiff(ts, ts2)" -> "[1000000000]")

  /**
   * Log of -9 prints -2. LinearTrans on 2.5 with 2 and 1 gives 2.5 × 2 + 1 = 6.0. Top keeps the
   * two pairs with the largest values after Int converts them, (x,3) and (z,2), and on a single
   * value it returns that value.
   */
  @Test def numericTransforms(): Unit = assertValues(
    "v = Log(i)" -> "[-2]",
    "v = Floor(d)" -> "[2]",
    "v = LinearTrans(d, \"2\", \"1\")" -> "[6.0]",
    "v = Beta0()" -> "[1]",
    "v = Bucketize(d, \"0\", \"10\", \"5 10\", \"0.001\")" -> "[5_2, 10_3]",
    "p = SplitByKey(kv, \",\", \"=\")\nn = Int(p)\nv = Top(n, \"2\")" -> "[(x,3), (z,2)]",
    "v = Top(i, \"3\")" -> "[-9]")

  /**
   * SplitByKey splits on commas and then on =, keeping input order, and GetKey keeps the keys.
   * Mapping gives A for "b", and other for "a,b,a", which matches no listed value as a whole.
   * Combine and Reserve join their inputs with "-".
   */
  @Test def textAndPairTransforms(): Unit = {
    assertValues(
      "v = EliminateChar(s, \",|0x61\")" -> "[b]",
      "v = Split(s, \"0x2c\", \"string\")" -> "[a, b]",
      "v = SplitByKey(kv, \",\", \"=\")" -> "[(x,3), (y,1), (z,2)]",
      "p = SplitByKey(kv, \",\", \"=\")\nv = GetKey(p)" -> "[x, y, z]",
      "v = Mapping(c, \"A=a|b,B=c,other\")" -> "[A]",
      "v = Mapping(s, \"A=a|b,B=c,other\")" -> "[other]",
      "v = Combine(c, Floor(d))" -> "[b-2]",
      "v = Reserve(c, l)" -> "[b-12]")
    // Only checks that the output contains two of the words, not the exact split.
    val words = values("v = WordSeg(text)")("v")
    assertTrue(words, words.contains("北京") && words.contains("天安门"))
  }

  /**
   * Discrete hashes the value, and Continuous hashes the feature name and keeps the value to six
   * decimals. The leading 1 is v's slot as the first feature.
   */
  @Test def featureAndLabelMethods(): Unit = {
    val discrete = values("v = Discrete(c)")("v")
    assertEquals(s"[1:${MurmurHash.hash64("b")}]", discrete)
    assertEquals(s"[1:${MurmurHash.hash64("v")}:2.500000]", values("v = Continuous(d)")("v"))
    assertEquals("[-9]", values("v = Label(i)")("v"))
  }

  /**
   * Top declares the type of its input, int for i and double for d, while TimeDiff declares
   * bigint.
   */
  @Test def eachMethodDeclaresTheTypeOfItsOwnValues(): Unit = {
    val context = Parser.buildFEContext(schema, "a = Top(i, \"1\")\nb = Top(d, \"1\")\nt = TimeDiff(ts, ts2)\nzz = Discrete(c)")
    assertTrue(Parser.parser(context).isSuccess)
    val methods = context.getColMethodMap
    assertEquals(TypeTransfer.transfer("int"), methods.get("a").getTargetType)
    assertEquals(TypeTransfer.transfer("double"), methods.get("b").getTargetType)
    assertEquals(TypeTransfer.transfer("bigint"), methods.get("t").getTargetType)
  }

  /**
   * Two separate Discrete objects with the same signature count once in a HashSet, so equality and
   * hashing follow class and signature.
   */
  @Test def methodsOfOneClassAndSignatureAreOneKey(): Unit = {
    val methods = Seq(new Discrete, new Discrete)
    methods.foreach(_.setSignature("f_city"))
    assertEquals(1, new java.util.HashSet[AnyRef](methods.asJava).size)
  }

  /**
   * Each call is paired with the zz feature so that only the call can fail. The cases include
   * extra arguments, wrong argument counts, a range given high to low, a non-numeric split point,
   * and a type name Split does not know.
   */
  @Test def everyMethodRefusesABadArgument(): Unit = Seq(
    "Discrete(c, \"x\")", "Continuous(d, \"1\")", "Label(i, \"1\")", "Int(num, \"1\")", "SmallInt(num, \"1\")",
    "BigInt(num, \"1\")", "LongInt(num, \"1\")", "ShortInt(num, \"1\")", "Float(num, \"1\")", "Double(num, \"1\")",
    "String(l, \"1\")", "Date(day, \"dd/MM/yyyy\")", "Timestamp(tstext, \"yyyy\")", "Year(dt, \"1\")",
    "Month(dt, \"1\")", "Day(dt, \"1\")", "Hour(ts, \"1\")", "Minute(ts, \"1\")", "Second(ts, \"1\")",
    "DateDiff(dt, dt2, \"1\")", "TimeDiff(ts, ts2, \"1\")", "Log(i, \"1\")", "Floor(d, \"1\")",
    "LinearTrans(d, \"a\", \"1\")", "Beta0(\"1\")", "Bucketize(d, \"10\", \"0\", \"5\", \"0.1\")",
    "Bucketize(d, \"0\", \"10\", \"5 x\", \"0.1\")", "EliminateChar(s, \"ab\")", "Split(s, \",\", \"nosuchtype\")",
    "SplitByKey(kv, \",\", \"0x2c\")", "Mapping(c, \"A=\")", "WordSeg(text, \"1\")", "Top(i, \"0\")",
    "Combine(c, \"1\")", "Reserve(c, \"1\")", "GetKey(SplitByKey(kv, \",\", \"=\"), \"1\")",
    "Bucketize(d, \"0\", \"10\")", "Timestamp(tstext)"
  ).foreach { call =>
    // The failure message is a JSON object whose code field must equal argsError.
    val result = Parser.checkScript(schema, s"v = $call\nzz = Discrete(c)")
    assertFalse(call, result.isSuccess)
    assertEquals(call, MsgErrorCode.argsError.id, JsonParser.parseString(result.getMsg).getAsJsonObject.get("code").getAsInt)
  }
}
