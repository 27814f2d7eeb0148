/*
 * Checks DCParseService on cleaning scripts against a four-column string schema. A valid script
 * passes both the syntax-only and the full parse, and it widens the schema with the columns it
 * adds. Each semantic or syntax fault fails with its exception kind, its script row and a message
 * fragment. The tests read these from the ParserResult fields that the parser fills.
 */
package com.dravetor.atom.datacleaner

import com.dravetor.atom.datacleaner.parser.DCParseService
import com.dravetor.atom.featureextractor.utils.Mock
import com.dravetor.atom.utils.ParserResult
import com.dravetor.nodesdk.error.ErrorLevel
import com.dravetor.prophet.core.element.Table.SchemaTerm
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class DCParseServiceTest {
  /**
   * A def, so each use builds a new Java list of SchemaTerm for phone, address, price and remark,
   * all typed "string".
   */
  private def schema = Seq("phone", "address", "price", "remark").map(new SchemaTerm(_, "string")).asJava

  /**
   * The script is the assertion message, so a failing case names its script. The message is
   * matched by substring, so an empty fragment matches any text. The result is returned so callers
   * can check further fields, such as the level.
   */
  private def assertFails(script: String, kind: String, row: Int, message: String): ParserResult = {
    val result = DCParseService.parse(schema, script)
    assertFalse(script, result.isSuccess)
    assertEquals(script, kind, result.getKind)
    assertEquals(script, row, result.getRow)
    assertTrue(result.getMsg, result.getMsg.contains(message))
    result
  }

  @Test def shippedDemoScriptParsesAgainstShippedSchema(): Unit = {
    val shippedSchema = Mock.getTableSchema("src/main/resources/data-clean-schema.json")
    val script = Mock.getScript("src/main/resources/data-clean-script")
    assertTrue(DCParseService.parse(shippedSchema, script).isSuccess)
  }

  @Test def goodScriptGivesTheOutputSchema(): Unit = {
    val script = "digits = match(phone, \"[0-9]+\")\nremark = trim(remark)\nnumber = replace(price, \"0x2c\", \"\")"
    assertTrue(DCParseService.syntaxParse(schema, script).isSuccess)
    val context = new DCContext(schema, script)
    assertTrue(DCParseService.syntaxParse(context).isSuccess)
    val output = DCParseService.inferOutputSchema(new DCContext(schema, script)).asScala
    assertEquals(Seq("phone", "address", "price", "remark", "digits", "number"), output.map(_.getName))
    // Original columns keep the schema's lower-case "string", while new columns carry "String".
    // remark is rewritten in place and adds no column, so only digits and number are appended.
    assertEquals(Seq("string", "string", "string", "String", "String", "String"), output.map(_.getType))
    // An unknown method makes inference return null instead of a schema.
    assertNull(DCParseService.inferOutputSchema(new DCContext(schema, "a = foo(phone)")))
  }

  @Test def eachSemanticFaultFailsWithItsMessage(): Unit = {
    assertFails("a = foo(phone)", "MethodNotFoundException", 1, "foo")
    // The blank second line still counts, so the unknown column on the third line reports row 3.
    assertFails("a = trim(phone)\n\nb = trim(nope)", "DependencyColNotFoundException", 3, "nope")
    assertFails("a = trim(phone, price)", "DependencyNumberCannotMatchException", 1, "[1]")
    assertFails("a = substring(phone, \"x\", \"1\")", "IllegalArgumentException", 1, "x")
    assertFails("a = match(phone, \"[\")", "IllegalArgumentException", 1, "match")
    assertFails("a = replace(phone, \"0xzz\", \"\")", "IllegalArgumentException", 1, "replace")
    assertFails("a = trim(phone, \"both\")", "IllegalArgumentException", 1, "both")
    // The second definition of a reports row 2; its message is not checked, hence the empty
    // fragment.
    assertFails("a = trim(phone)\na = trim(price)", "OutputColConflictException", 2, "")
    // Writing an existing column from a different column fails, but only at WARNING level. By
    // contrast, remark = trim(remark) in the good script passes.
    val overwrite = assertFails("phone = trim(price)", "DependencyTargetConflictException", 1, "phone")
    assertEquals(ErrorLevel.WARNING, overwrite.getErrorLevel)
  }

  @Test def syntaxErrorsNameWhatWasExpected(): Unit = {
    val bracket = DCParseService.parse(schema, "a = trim(phone)\nb = trim(phone")
    assertFalse(bracket.isSuccess)
    assertEquals(ErrorLevel.ERROR, bracket.getErrorLevel)
    assertEquals(2, bracket.getRow)
    assertTrue(bracket.getMsg, bracket.getMsg.contains("`)' expected"))
    val ident = DCParseService.syntaxParse(schema, "a = trim(phone)\n= trim(phone)")
    assertFalse(ident.isSuccess)
    assertTrue(ident.getMsg, ident.getMsg.contains("ident"))
  }
}
