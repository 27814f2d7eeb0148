/*
 * Tests what a parsed feature script yields besides processing. It covers the meta that lists
 * features, the label and the columns they read, and the per-line preview of tokens, schemas and
 * sample values. It also checks the warning for variables that nothing uses. Every context is
 * built from a three-column JSON schema and must parse first, because meta and preview read the
 * parse results.
 */
package com.dravetor.atom.featureextractor

import com.dravetor.atom.featureextractor.enumeration.{InstanceTypeEnum, SceneEnum}
import com.dravetor.atom.featureextractor.processor.PreRunProcessor
import com.dravetor.atom.featureextractor.utils.{Mock, PreRunUtils}
import com.dravetor.atom.featureextractor.validation.UnusedVariableValidator
import com.dravetor.nodesdk.error.ErrorLevel
import com.dravetor.nodesdk.prerun.InputTokenType
import com.dravetor.prophet.core.element.Table.SchemaTerm
import com.google.gson.JsonParser
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/** Meta, preview and validation of a parsed script. */
class ContextTest {
  private val schema = """[{"name":"age","type":"int"},{"name":"city","type":"string"},{"name":"clicked","type":"int"}]"""

  private def context(script: String): FEContext = {
    val context = Parser.buildFEContext(schema, script)
    assertTrue(Parser.parser(context).isSuccess)
    context
  }

  @Test def metaListsFeaturesLabelAndConfig(): Unit = {
    // a is an intermediate variable, so it is not a feature, but its source column shows through.
    // f_age therefore depends on age, and f_mix depends on city then age, in call order.
    val meta = context("a = Log(age)\nf_age = Discrete(a)\nf_mix = Discrete(Combine(city, a))\nlabel = Label(clicked)").buildMeta()
    val detail = meta.getFeDetail
    val features = detail.getFeatures.asScala
    assertEquals(Seq("f_age", "f_mix"), features.map(_.getName))
    // Slots number the two features 1 and 2 in script order; the intermediate a takes none.
    assertEquals(Seq(1, 2), features.map(_.getSlot.intValue))
    // The dependent script is the text inside the outer Discrete call.
    assertEquals(Seq("a", "Combine(city, a)"), features.map(_.getDependentScript))
    assertEquals(Seq(Seq("age"), Seq("city", "age")), features.map(_.getDependencies.asScala))
    assertTrue(features.forall(_.getType == InstanceTypeEnum.DISCRETE_TYPE.getValue))
    assertTrue(detail.getLabel.isHasLabel)
    assertEquals("label", detail.getLabel.getName)
    assertEquals(Seq("clicked"), detail.getLabel.getDependencies.asScala)
    // Included fields list each column that features read once, so age appears once although it is
    // read twice; target fields are the label's columns.
    assertEquals(Seq("age", "city"), detail.getConfig.getIncludedFields.asScala)
    assertEquals(Seq("clicked"), detail.getConfig.getTargetFields.asScala)
    // meta.toString is JSON, and featureType under feDetail carries the discrete type value.
    val json = JsonParser.parseString(meta.toString).getAsJsonObject.getAsJsonObject("feDetail")
    assertEquals(InstanceTypeEnum.DISCRETE_TYPE.getValue.intValue, json.get("featureType").getAsInt)
    assertEquals("f_mix", json.getAsJsonArray("features").get(1).getAsJsonObject.get("name").getAsString)
  }

  @Test def previewShowsTokensSchemaAndValuesOfEachLine(): Unit = {
    // The leading comment line gives no preview line, so three assignments give three lines.
    val ctx = context("# preview\nn = Int(city)\nf = Discrete(n)\ng = Discrete(age)")
    val terms = ctx.getSchemas
    // Each string array becomes a row converted by column type, as the float check below shows.
    val rows = PreRunUtils.transArrayToList(java.util.Arrays.asList(Array("30", "12", "1"), Array("40", "x", "0")), terms)
    val lines = PreRunProcessor.getPrerunResult(rows, ctx, SceneEnum.PREDICTING).getElementPrerunResult.getLineResults.asScala
    assertEquals(Seq("n", "f", "g"), lines.map(_.getOutputVariable))
    val first = lines.head
    assertEquals("n = Int(city)", first.getLineScript)
    // A line's tokens run input column, method, then result.
    assertEquals(Seq(InputTokenType.PARAM, InputTokenType.METHOD, InputTokenType.RESULT), first.getInputTokens.asScala.map(_.getTokenType))
    assertEquals(Seq("city" -> "string", "n" -> "int"), first.getTableSchema.asScala.map(t => t.getName -> t.getType))
    // Column 0 holds city's input values and column 1 holds n's output. The first row's "12"
    // converts, while the second row shows an error text in place of a value.
    assertEquals(Seq(Seq("12"), Seq("x")), first.getColumns.get(0).getData.asScala.map(_.asScala))
    assertEquals(Seq(Seq("12"), Seq("类型转换错误")), first.getColumns.get(1).getData.asScala.map(_.asScala))
    // Because n failed on the second row, f's last column shows a nested-failure text there
    // instead of a value.
    val nested = lines(1).getColumns.asScala.last.getData.get(1).asScala
    assertEquals(Seq("嵌套方法执行异常导致无法继续执行"), nested)

    val fromFile = PreRunUtils.transArrayToList(Mock.getPrerunData("src/main/resources/mock-data"), Mock.getSchema())
    assertEquals(3, fromFile.size)
    val floats = PreRunUtils.transArrayToList(java.util.Arrays.asList(Array("1.5")), Seq(new SchemaTerm("f", "float")).asJava)
    assertEquals(Float.box(1.5f), floats.get(0).get(0))
    // A context that was never parsed makes the preview return an error keyed preview at ERROR
    // level, instead of throwing.
    val unparsed = Parser.buildFEContext(schema, "f = Discrete(age)")
    val failed = PreRunProcessor.getPrerunResult(rows, unparsed, SceneEnum.PREDICTING)
    assertEquals("preview", failed.getErrors.get(0).getKey)
    assertEquals("ERROR", failed.getErrors.get(0).getErrorLevel)
  }

  /**
   * Only a is flagged, because b feeds f; the message names a's row 1, and the result fails at
   * WARNING level. Feature and label outputs are not flagged, so the second script passes.
   */
  @Test def unusedOutputVariableIsAWarning(): Unit = {
    val validator = new UnusedVariableValidator
    val warned = validator.validate(context("a = Log(age)\nb = Int(city)\nf = Discrete(b)"), "script")
    assertFalse(warned.isSuccess)
    val error = warned.getErrors.get(0)
    assertEquals(ErrorLevel.WARNING, error.getErrorLevel)
    assertEquals("script", error.getKey)
    assertTrue(error.getMessage, error.getMessage.contains("第1行\"a\"变量") && !error.getMessage.contains("\"b\""))
    assertTrue(validator.validate(context("a = Log(age)\nf = Discrete(a)\nl = Label(clicked)"), "script").isSuccess)
  }
}
