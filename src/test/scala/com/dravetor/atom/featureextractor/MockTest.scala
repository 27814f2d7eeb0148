/*
 * Checks that the Mock helpers' no-argument calls read the shipped sample schema, data and script,
 * and that this data parses and processes into labelled instances.
 */
package com.dravetor.atom.featureextractor

import com.dravetor.atom.featureextractor.enumeration.SceneEnum
import com.dravetor.atom.featureextractor.processor.Processor
import com.dravetor.atom.featureextractor.utils.Mock
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class MockTest {
  @Test def noArgumentCallsReadTheShippedSampleFiles(): Unit = {
    val schema = Mock.getSchema()
    val rows = Mock.getDataBySchema(schema)
    assertEquals(Mock.getData().size, rows.size)
    val context = new FEContext(schema, Mock.getScript())
    assertTrue(Parser.parser(context).isSuccess)
    val instances = Processor.process(rows, context, SceneEnum.PREDICTING).asScala.map(_.getInstance)
    assertTrue(instances.forall(i => i != null && i.getLabel != null))
    Mock.writeToFile(instances.asJava)

    // After the reader is pointed at the sample data file, the next single row read equals the
    // first row read by schema.
    Mock.updateBufferedReader("src/main/resources/mock-data")
    assertEquals(rows.get(0), Mock.getRowDataBySchema(Mock.getSchema()))
  }
}
