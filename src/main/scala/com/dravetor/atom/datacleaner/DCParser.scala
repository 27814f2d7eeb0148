/*
 * Parses a data-cleaning script into rows of the form ident = method(params), where each param is
 * a nested method call, a column identifier or a quoted string. Newlines are the row separators,
 * and each one bumps the context's row counter, so row numbers follow line positions. DCParser
 * parses the context's whole script, stores the rows back in the context on success, or returns an
 * error carrying the current row and a shortened message.
 */
package com.dravetor.atom.datacleaner

import com.dravetor.nodesdk.error.ErrorLevel
import com.dravetor.atom.utils.ParserResult
import com.dravetor.prophet.core.element.Table.SchemaTerm

import scala.collection.JavaConverters._
import scala.util.parsing.combinator.JavaTokenParsers

class ADTParam
case class ADTCol(ident: String) extends ADTParam
case class ADTArg(arg: String) extends ADTParam
case class ADTMethod(method: String, params: Seq[ADTParam]) extends ADTParam
case class ADTRow(rowNum: Int, ident: String, method: ADTMethod)

class DCParserBase(dcContext: DCContext) extends JavaTokenParsers {

  /**
   * Leaving newlines out of whitespace makes them real tokens, which CRLF needs to count rows.
   */
  override val whiteSpace = """[ \t]+""".r

  def rows: Parser[List[ADTRow]] = rep(row) ^^ { rows =>
    rows.flatten
  }
  def CRLF: Parser[String] = "\n" | "\r\n"
  /**
   * Leading digits are joined to the identifier, so "12abc" gives "12abc".
   */
  def rightColIdent: Parser[String] = """\d*""".r ~ ident ^^ { case num ~ ident => num + ident }
  // a blank line only advances the row counter; other lines are "ident = method(...)"
  def row: Parser[Option[ADTRow]] = (CRLF ^^ { crlf => {
    dcContext.autoIncreaseCurrentRow()
    None
  }} | ident ~! "=" ~! method ^^ {
    case id ~ _ ~ method => Option(ADTRow(dcContext.getCurrentRow,id, method))
  } )
  def method: Parser[ADTMethod] = ident ~ "(" ~ repsep(param, ",") ~ ")" ^^ {
    case name ~ _ ~ params ~ _ => ADTMethod(name, params)
  }
  /**
   * Method is tried first because it also starts with an identifier; the substring strips the
   * quotes, so "\"a,b\"" gives a,b.
   */
  def param: Parser[ADTParam] = method | (rightColIdent ^^ { i => ADTCol(i) }) | (specialStringLiteral ^^ { i => ADTArg(i.substring(1, i.length - 1)) })

  // raw strings keep the regex free of extra escaping
  def specialStringLiteral: Parser[String] =
    ("\"" + """([^"\p{Cntrl}\\]|\\[\\'"bfnrt]|\\u[a-fA-F0-9]{4})*""" + "\"").r |
      ("\"" +
        """[^"]*"""
        + "\"").r
}

object DCParser {
  private val identStr = "string matching regex `\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*'"
  private val paramStr = "string matching regex `\"[^\"]*\"'"

  /**
   * Only the first matching pattern is replaced.
   */
  def wrapErrorInfo(msg: String): String = {
    if (msg.contains(identStr)) {
      msg.replace(identStr, "ident")
    } else if (msg.contains(paramStr)) {
      msg.replace(paramStr, "param")
    } else {
      msg
    }
  }
}

class DCParser(dcContext: DCContext) extends DCParserBase(dcContext) {
  import DCParser.wrapErrorInfo

  val schema: java.util.List[SchemaTerm] = dcContext.getInputTableSchema
  val script: String = dcContext.getScript

  def parseForADT(): ParserResult = {

    parseAll(rows, script) match {
      case Success(result, _) => {
        dcContext.setADTRows(result.asJava)
        ParserResult.buildRightParserResult()
      }
      // The reported row is wherever the counter stood when parsing stopped.
      case Failure(msg, _) => ParserResult.buildParserResult(false, wrapErrorInfo(msg), ErrorLevel.ERROR, dcContext.getCurrentRow)
      case Error(msg, _) => ParserResult.buildParserResult(false, wrapErrorInfo(msg), ErrorLevel.ERROR, dcContext.getCurrentRow)
    }
  }
}
