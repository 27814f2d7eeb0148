package com.dravetor.atom.utils

import com.dravetor.nodesdk.error.ErrorLevel

import scala.beans.{BeanProperty, BooleanBeanProperty}

/**
 * Outcome of parsing a script. A failure carries its message, and, where the parser knows them,
 * the level, the script row and the kind of the exception that caused it.
 */
class ParserResult(@BooleanBeanProperty var success: Boolean, @BeanProperty var msg: String) extends Serializable {
  @BeanProperty var errorLevel: ErrorLevel = _
  @BeanProperty var row: Int = 0
  @BeanProperty var kind: String = _
}

object ParserResult {

  def buildRightParserResult(): ParserResult = new ParserResult(true, "")

  def buildParserResult(success: Boolean, msg: String, errorLevel: ErrorLevel, row: Int): ParserResult = {
    val res = new ParserResult(success, msg)
    res.errorLevel = errorLevel
    res.row = row
    res
  }

  /**
   * Tags the result with the simple class name of the exception that failed the parse.
   */
  def wrapParserResult(result: ParserResult, exception: Exception): ParserResult = {
    result.kind = exception.getClass.getSimpleName
    result
  }
}
