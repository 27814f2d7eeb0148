/*
 * Tests the feature-script parser through its entry points. A good script must pass whether the
 * schema comes as JSON, schema terms, name/type maps or SchemaVO objects. Each fault must fail
 * with a JSON message whose row and code match. The tests also check error levels, the refusal of
 * single quotes, row counting across blank lines and comments, and the 80-character name limit.
 */
package com.dravetor.atom.featureextractor

import java.util

import com.dravetor.atom.featureextractor.view.SchemaVO
import com.google.gson.{JsonObject, JsonParser}
import org.junit.Assert._
import org.junit.Test

class ParserTest {
  private val schema =
    """[{"name":"age","type":"int"},{"name":"city","type":"string"},{"name":"tags","type":"string"},
      |{"name":"clicked","type":"int"}]""".stripMargin
  private val goodScript = "# features\nf_age = Discrete(age)\nf_city = Discrete(city)\nlabel = Label(clicked)"

  /**
   * A failed check puts a JSON object in msg, and this helper returns it parsed for field checks.
   */
  private def failure(script: String): JsonObject = {
    val result = Parser.checkScript(schema, script)
    assertFalse(result.isSuccess)
    JsonParser.parseString(result.getMsg).getAsJsonObject
  }

  private def assertError(script: String, row: Int, code: Int): Unit = {
    val error = failure(script)
    assertEquals(script, row, error.get("row").getAsInt)
    assertEquals(script, code, error.get("code").getAsInt)
  }

  @Test def goodScriptParsesThroughEveryEntryAndInfersItsLabel(): Unit = {
    assertTrue(Parser.checkScript(schema, goodScript).isSuccess)
    assertTrue(Parser.parser(Parser.buildFEContext(schema, goodScript)).isSuccess)
    val terms = Parser.buildFEContext(schema, goodScript).getSchemas
    assertTrue(Parser.parserByTableSchemas(terms, goodScript).isSuccess)
    val maps = new util.ArrayList[util.Map[String, String]]()
    Seq("age" -> "int", "city" -> "string", "tags" -> "string", "clicked" -> "int").foreach { case (n, t) =>
      val m = new util.HashMap[String, String]()
      m.put("name", n)
      m.put("type", t)
      maps.add(m)
    }
    assertTrue(Parser.parser(maps, goodScript).isSuccess)
    // The SchemaVO list leaves out tags, which the script does not read, and the script still
    // parses.
    val vos = util.Arrays.asList(new SchemaVO("age", "int"), new SchemaVO("city", "string"),
      new SchemaVO("clicked", "int"))
    val context = Parser.buildFEContext(vos, goodScript)
    assertTrue(Parser.parser(context).isSuccess)
    // Only the two Discrete lines count as feature methods; the Label line does not.
    assertEquals(2, context.getMethods.stream().filter(m => m.isFeatureMethod).count())

    // The inferred label name is the Label line's output variable; a script with no Label line has
    // no label.
    val inferred = Parser.inferSchema(schema, goodScript)
    assertTrue(inferred.hasLabel())
    assertEquals("label", inferred.getLabel)
    assertFalse(Parser.inferSchema(schema, "f = Discrete(age)").hasLabel())
  }

  @Test def eachScriptFaultGivesItsOwnRowAndCode(): Unit = {
    assertError("f = Foo(age)", 1, MsgErrorCode.methodCantFound.id)
    assertError("f = Discrete(age)\ng = Discrete(nope)", 2, MsgErrorCode.colCantFound.id)
    assertError("f = Discrete(age)\nf = Discrete(city)", 2, MsgErrorCode.duplicateColName.id)
    assertError("f = Discrete(age", 1, MsgErrorCode.rightBracketError.id)
    // A script with no Discrete or Continuous line is refused at row 1.
    assertError("a = Log(age)", 1, MsgErrorCode.needDisOrCon.id)
    // A column that feeds both a feature and the label is reported with row 0 rather than a line
    // number.
    assertError("f = Discrete(age)\nl = Label(age)", 0, MsgErrorCode.conflictFeature.id)
    assertError("f = Discrete(age)\nl = Label(clicked)\nm = Label(clicked)", 3, MsgErrorCode.duplicateLabel.id)
    assertError("f = Discrete(age, \"x\")", 1, MsgErrorCode.argsError.id)
    assertError("f = Continuous(city)", 1, MsgErrorCode.typeCantMatch.id)
    // A feature method nested inside another feature method is refused.
    assertError("f = Discrete(Discrete(age))", 1, MsgErrorCode.cantBeNest.id)
    // An unquoted number used as an argument gets its own code, separate from argsError.
    assertError("f = Discrete(age, 3)", 1, MsgErrorCode.parmShouldQuote.id)
    assertError("1 = Discrete(age)", 1, MsgErrorCode.numberFeatureName.id)
    // GetKey needs pairs, so it fails on a plain string column.
    assertError("f = Discrete(GetKey(tags))", 1, MsgErrorCode.requirePair.id)
    assertError("f = Continuous(Split(tags, \",\", \"int\"))", 1, MsgErrorCode.cantDependentMethod.id)
    assertError("\u7279\u5f81 = Discrete(age)", 1, MsgErrorCode.chineseFeatureName.id)
    // Trailing text after the call is refused as nameInvalid.
    assertError("f = Discrete(age) x", 1, MsgErrorCode.nameInvalid.id)
    assertError("f = DateDiff(age)", 1, MsgErrorCode.dependenciesCantMatch.id)
  }

  @Test def levelsFollowTheCodeAndSingleQuotesAreRefused(): Unit = {
    // An unknown column is only a WARNING and an unknown method is an ERROR, yet both fail the
    // check.
    assertEquals("WARNING", failure("f = Discrete(nope)").get("errorLevel").getAsString)
    assertEquals("ERROR", failure("f = Foo(age)").get("errorLevel").getAsString)
    // Single quotes are not reported as JSON: the message starts with MsgUtils.unknown and carries
    // its own hint text.
    val quoted = Parser.checkScript(schema, "f = Discrete(age, 'x')")
    assertFalse(quoted.isSuccess)
    assertTrue(quoted.getMsg, quoted.getMsg.startsWith(MsgUtils.unknown))
    assertTrue(quoted.getMsg.contains("\u8bf7\u4f7f\u7528\u53cc\u5f15\u53f7"))
  }

  @Test def blankLinesAndTrailingCommentsKeepRowNumbers(): Unit = {
    // A trailing # comment and a blank line still count as lines, so the unknown column on the
    // third line reports row 3.
    assertError("f = Discrete(age) # note\n\ng = Discrete(nope)", 3, MsgErrorCode.colCantFound.id)
    // Names may be up to 80 characters: 81 fails with overLengthFeatureName, while 80 passes.
    val over = "f" * 81 + " = Discrete(age)"
    assertError(over, 1, MsgErrorCode.overLengthFeatureName.id)
    assertTrue(Parser.checkScript(schema, "f" * 80 + " = Discrete(age)").isSuccess)
  }
}
