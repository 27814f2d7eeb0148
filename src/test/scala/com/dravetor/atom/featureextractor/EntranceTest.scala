/*
 * Runs Entrance.main in-process with standard output captured, then checks the printed lines. With
 * no arguments it reads the shipped files; given schema, data and script paths, it uses those
 * instead.
 */
package com.dravetor.atom.featureextractor

import java.io.{ByteArrayOutputStream, PrintStream}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

class EntranceTest {
  /**
   * Swaps System.out for a UTF-8 buffer and restores it in finally, so a throwing main does not
   * leave output redirected for later tests.
   */
  private def run(args: String*): Seq[String] = {
    val buffer = new ByteArrayOutputStream()
    val out = System.out
    System.setOut(new PrintStream(buffer, true, "UTF-8"))
    try Entrance.main(args.toArray) finally System.setOut(out)
    new String(buffer.toByteArray, StandardCharsets.UTF_8).split("\n").toSeq
  }

  @Test def shippedFilesGiveOneInstanceLineADataRow(): Unit = {
    val lines = run()
    assertTrue(lines.exists(_.startsWith("include col: [")))
    assertTrue(lines.contains("label dependency: [clicked]"))
    // Instance lines are told apart by the "| " separator, and the first token of each is the
    // label.
    val instances = lines.filter(_.contains("| "))
    assertEquals(3, instances.size)
    assertEquals(Seq("1", "0", "1"), instances.map(_.split(" ")(0)))
  }

  @Test def scriptErrorIsPrinted(): Unit = {
    val script = Files.createTempFile("script", "")
    Files.write(script, "f = Discrete(nope)".getBytes(StandardCharsets.UTF_8))
    val lines = run("src/test/resources/smoking-test-schema.json", "src/test/resources/smoking-test-data", script.toString)
    // An unknown column prints an error JSON with code 1 and no instance line.
    assertTrue(lines.mkString("\n"), lines.exists(_.contains("\"code\":1")))
    assertFalse(lines.exists(_.contains("| ")))
  }
}
