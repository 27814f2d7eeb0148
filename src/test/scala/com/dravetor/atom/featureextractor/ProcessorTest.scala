/*
 * Tests Processor on a three-column schema with one discrete feature, one continuous feature and a
 * label. It covers the instance text and stats of a good row, and how training and predicting each
 * treat a missing label. It also checks how failing methods are counted, that a Spark Row and a
 * list give the same instance, and the per-method reports. Instance output formats and the
 * instance line parser are checked at the end.
 */
package com.dravetor.atom.featureextractor

import java.util

import com.dravetor.atom.featureextractor.enumeration.{InstanceFormat, SceneEnum}
import com.dravetor.atom.featureextractor.processor.ReportMO.{ErrorReason, ResultType}
import com.dravetor.atom.featureextractor.processor.{Instance, Processor, ReportSwitchPlugin}
import com.dravetor.atom.featureextractor.utils.{InstanceParser, MurmurHash}
import gnu.trove.TLongHashSet
import org.apache.spark.sql.RowFactory
import org.junit.Assert._
import org.junit.Test
import org.tensorflow.example.Example

import scala.collection.JavaConverters._

class ProcessorTest {
  private val schema = """[{"name":"city","type":"string"},{"name":"income","type":"double"},{"name":"clicked","type":"int"}]"""
  private val script = "f_city = Discrete(city)\nf_income = Continuous(income)\nlabel = Label(clicked)"

  private def context(text: String = script): FEContext = {
    val context = Parser.buildFEContext(schema, text)
    assertTrue(Parser.parser(context).isSuccess)
    context
  }

  private def row(values: AnyRef*): util.List[AnyRef] = util.Arrays.asList(values: _*)

  @Test def labelledRowGivesLabelAndFeatures(): Unit = {
    val result = Processor.processRow(row("beijing", Double.box(2.5), Int.box(1)), context(), SceneEnum.PREDICTING)
    assertTrue(result.getSuccess)
    val instance = result.getInstance
    assertEquals("1", instance.getLabel)
    // The instance text gives the label, then "|", then slot:hash for Discrete and
    // slot:hash-of-feature-name:value for Continuous. f_city takes slot 1 and f_income slot 2.
    assertEquals(s"1 | 1:${MurmurHash.hash64("beijing")} 2:${MurmurHash.hash64("f_income")}:2.5", instance.toString)
    assertEquals(1, result.getInstanceStats.getNumOfDiscreteNode)
    assertEquals(1, result.getInstanceStats.getNumOfContinuousNode)
  }

  /**
   * With a null label, training returns no instance and fails the row, while predicting keeps the
   * instance with a null label and both features. The three-argument training call, which passes
   * no report switch, throws IllegalArgumentException.
   */
  @Test def trainingDropsAnUnlabelledRowWhilePredictingKeepsIt(): Unit = {
    val ctx = context()
    val unlabelled = row("beijing", Double.box(2.5), null)
    val training = Processor.processRow(unlabelled, ctx, SceneEnum.TRAINING, null)
    assertNull(training.getInstance)
    assertFalse(training.getSuccess)
    val predicting = Processor.processRow(unlabelled, ctx, SceneEnum.PREDICTING)
    assertNotNull(predicting.getInstance)
    assertNull(predicting.getInstance.getLabel)
    assertEquals(2, predicting.getInstance.getFeatures.size)
    try {
      Processor.processRow(unlabelled, ctx, SceneEnum.TRAINING)
      fail("training without a report switch is refused")
    } catch {
      case _: IllegalArgumentException =>
    }
  }

  /**
   * A null input column counts as INVALID_DEPENDENCY, and a string that fails Int counts as
   * INVALID_CLASSCAST; either one fails the row.
   */
  @Test def failingMethodsCountInStatsAndFailTheRow(): Unit = {
    val nullCity = Processor.processRow(row(null, Double.box(2.5), Int.box(0)), context(), SceneEnum.TRAINING, null)
    assertFalse(nullCity.getSuccess)
    assertEquals(1, nullCity.getInstanceStats.getNumOfInvalidNode(ErrorReason.INVALID_DEPENDENCY).intValue)
    val badInt = Processor.processRow(row("x", Double.box(2.5), Int.box(0)),
      context("n = Int(city)\nf = Discrete(n)"), SceneEnum.PREDICTING)
    assertFalse(badInt.getSuccess)
    assertEquals(1, badInt.getInstanceStats.getNumOfInvalidNode(ErrorReason.INVALID_CLASSCAST).intValue)
  }

  @Test def sparkRowAndListGiveTheSameInstancesAndMapCountsNewPairs(): Unit = {
    val ctx = context()
    val fromRow = Processor.processRow(RowFactory.create("beijing", Double.box(2.5), Int.box(1)), ctx, SceneEnum.PREDICTING, null)
    val results = Processor.process(util.Arrays.asList(row("beijing", Double.box(2.5), Int.box(1)),
      row("shanghai", Double.box(2.5), Int.box(0))), ctx, SceneEnum.PREDICTING).asScala
    assertEquals(results.head.getInstance.toString, fromRow.getInstance.toString)

    // updateSlotFeatureMap returns how many slot/value pairs are new to the shared map. The first
    // row adds 2, and the second adds only 1 because its f_income pair equals the first row's. The
    // Row result adds 0, since it repeats the first row.
    val slotFeatures = new util.HashMap[java.lang.Long, TLongHashSet]()
    assertEquals(2L, results.head.updateSlotFeatureMap(slotFeatures))
    assertEquals(1L, results(1).updateSlotFeatureMap(slotFeatures))
    assertEquals(0L, fromRow.updateSlotFeatureMap(slotFeatures))
  }

  /**
   * With reports on, a good row reports all three of its methods, while a row with a null income
   * reports only f_income. With reports off, getReportMOs returns null.
   */
  @Test def reportsCoverEveryMethodOfAGoodRowAndOnlyTheFailedOnesOfABadRow(): Unit = {
    val ctx = context()
    Processor.initExecutionContext(ctx)
    val good = Processor.processRow(row("beijing", Double.box(2.5), Int.box(1)), ctx, SceneEnum.TRAINING,
      new ReportSwitchPlugin(true)).getReportMOs.asScala
    assertEquals(3, good.size)
    assertTrue(good.forall(_.getSuccess))
    // composeCommand lower-cases the method name and drops the spaces from the script line.
    assertEquals("f_income=continuous(income)", good(1).composeCommand())
    val bad = Processor.processRow(row("beijing", null, Int.box(1)), ctx, SceneEnum.TRAINING,
      new ReportSwitchPlugin(true)).getReportMOs.asScala
    assertEquals(1, bad.size)
    assertEquals(ResultType.ERROR_INVALID_DEPENDENCY, bad.head.getResult)
    assertEquals("f_income", bad.head.getOutputColName)
    // After the command come the prompt and index, then a tab-separated header of input and output
    // columns.
    val text = bad.head.toStringWithIndexAndPrompt(2, "row")
    assertTrue(text, text.contains("f_income=continuous(income)\nrow2：\ncity\tincome\tclicked\tf_city\tf_income\n"))
    assertNull(Processor.processRow(row("beijing", null, Int.box(1)), ctx, SceneEnum.TRAINING,
      new ReportSwitchPlugin(false)).getReportMOs)
  }

  @Test def instanceOutputsAndParsingThemBack(): Unit = {
    val instance = Processor.processRow(row("beijing", Double.box(2.5), Int.box(1)), context(), SceneEnum.PREDICTING).getInstance
    // LIBSVM maps the discrete hash to its absolute value modulo 1024 with value 1, and gives the
    // continuous feature id 1024.
    val discreteId = Math.abs(MurmurHash.hash64("beijing")) % 1024
    assertEquals(s"1 $discreteId:1 1024:2.5", instance.toString(InstanceFormat.LIBSVM))
    // Here the sign map shows only the discrete feature, as slot:hash:null.
    assertEquals(s"1:${MurmurHash.hash64("beijing")}:null", instance.getSignMap)

    // The TFRECORDS bytes parse as a TensorFlow Example: label is a float list, and ids and values
    // follow the LIBSVM order.
    val example = Example.parseFrom(instance.toByteArray(InstanceFormat.TFRECORDS)).getFeatures.getFeatureMap
    assertEquals(1.0f, example.get("label").getFloatList.getValue(0), 0f)
    assertEquals(util.Arrays.asList(Long.box(discreteId), Long.box(1024L)), example.get("ids").getInt64List.getValueList)
    assertEquals(util.Arrays.asList(Float.box(1f), Float.box(2.5f)), example.get("values").getFloatList.getValueList)
    // The no-argument toByteArray returns a String holding the same bytes, which ISO-8859-1 turns
    // back byte for byte.
    assertArrayEquals(instance.toByteArray(InstanceFormat.TFRECORDS), instance.toByteArray.getBytes("ISO-8859-1"))

    // The parser reads the label and id before "|", drops the # comment, and prints the line back
    // without it.
    val gc = InstanceParser.parseInstance("1 7| 3:12 4:13:0.5#comment")
    assertEquals("1", gc.getLabel)
    assertEquals(7L, gc.getId.longValue)
    assertEquals("1 7| 3:12 4:13:0.5", gc.toString)
    assertEquals(7L, InstanceParser.parserLineId("0 7| 3:12"))
    val libsvm: Instance = InstanceParser.parseLibSvmString("0 5:1 9:0.25")
    assertEquals("0", libsvm.getLabel)
    assertEquals("0 5:1 9:0.25", libsvm.toString(InstanceFormat.LIBSVM))
    // A line with no id before "|" is refused.
    try {
      InstanceParser.parserLineId("0| 3:12")
      fail("a line without an id is refused")
    } catch {
      case _: IllegalArgumentException =>
    }
  }
}
