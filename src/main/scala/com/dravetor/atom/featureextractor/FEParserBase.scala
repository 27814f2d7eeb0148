/*
 * Defines the grammar of the feature script. Each line is a newline, a '#' comment or a row "name
 * = method(params)". Params may be nested methods, column references, double-quoted strings or
 * decimal numbers. Parse actions call MethodBuilder and FEParserUtils, which update the shared
 * FEContext as rows are read, and errors are raised as IllegalArgumentException.
 */
package com.dravetor.atom.featureextractor

import com.dravetor.atom.featureextractor.method._

import scala.util.parsing.combinator.JavaTokenParsers

class FEParserBase(feContext: FEContext) extends JavaTokenParsers {
  /**
   * Only spaces and tabs are skipped, so newlines stay visible to CRLF and can be counted as rows.
   */
  override val whiteSpace = """[ \t]+""".r

  val chineseRex = "[\u4e00-\u9fa5]".r

  /**
   * A single-quoted literal is recognised only so that it always fails with a message asking for
   * double quotes.
   */
  def char: Parser[Any] = ("\'" + """([^"\p{Cntrl}\\]|\\[\\'"bfnrt]|\\u[a-fA-F0-9]{4})*""" + "\'").r >> (char => {
    failure("请使用双引号")
  })

  def CRLF = "\n" | "\r\n"

  def rows = rep(line)

  /**
   * Each newline advances the context's row counter, which is the row number used in every error
   * message.
   */
  def line = (CRLF ^^ (i => feContext.increaseCurrentRow()) | row | comment)

  /**
   * Numbers are accepted as names only so that row can reject them with a specific message.
   */
  def allNumber = wholeNumber ^^ (i => i.toDouble)

  def comment: Parser[Any] = "#.*".r

  /** 一个特征列的完整申明,整个脚本由许多行构成
    * 正确性:
    *   - 特征名称需要满足一定要求
    *     - 长度不能大于80
    *     - 不能出现中文
    *   - method需要满足一定的条件,见method
    */
  def row: Parser[Any] = (ident | allNumber | failure(MsgUtils.nameInvalid())) ~ "=" ~ method ^^ {
    case colName ~ "=" ~ method => colName match {
      // checkColName either returns true or throws, so buildRow runs for every accepted string
      // name.
      case colName: String => if (checkColName(colName, method)) FEParserUtils.buildRow(feContext, colName, method)
      case colName: Double => throw new IllegalArgumentException(MsgUtils.numberFeatureName(feContext.getCurrentRow()))
    }
  }

  def method: Parser[BaseMethod] = methodName ~ "(" ~ params ~ ")" ^^ {
    case methodName ~ "(" ~ params ~ ")" =>
      MethodBuilder.build(methodName, params, feContext)
  }

  /**
   * Leading digits are joined to the identifier, so "2abc" is looked up as column "2abc". buildCol
   * throws if the context does not know it.
   */
  def rightColIdent = "\\d*".r ~ ident ^^ { case num ~ name => FEParserUtils.buildCol(num + name, feContext) }

  /**
   * An alternative that succeeds is never retried, so longer names must precede their prefixes:
   * splitbykey before split, and datediff before date. Matching ignores case, and the text as
   * typed is passed to MethodBuilder.
   */
  def methodName = "(?i)discrete".r | "(?i)label".r |
    "(?i)log".r | "(?i)year".r | "(?i)continuous".r |
    "(?i)beta0".r | "(?i)combine".r | "(?i)datediff".r |
    "(?i)day".r | "(?i)eliminatechar".r | "(?i)floor".r |
    "(?i)lineartrans".r | "(?i)mapping".r | "(?i)month".r |
    "(?i)splitbykey".r | "(?i)split".r | "(?i)smallint".r |
    "(?i)int".r | "(?i)bigint".r | "(?i)float".r | "(?i)double".r |
    "(?i)string".r | "(?i)date".r | "(?i)wordseg".r | "(?i)getkey".r |
    "(?i)top".r | "(?i)hour".r | "(?i)minute".r | "(?i)second".r |
    "(?i)timediff".r | "(?i)timestamp".r | "(?i)reserve".r |
    "(?i)bucketize".r | "(?i)longint".r | "(?i)shortint".r |
    failure("方法不存在,请重新输入")

  def params = repsep(param, ",")

  /**
   * The nested-method rule is tried before the column rule, so "name(" parses as a call. The
   * quotes are stripped from string literals.
   */
  def param = method | rightColIdent | // 此处用于避免col被解析为string
    stringLiteral ^^ (i => i.substring(1, i.length - 1)) | char | decimalNumber ^^ (i => i.toDouble)

  /**
   * Names longer than 80 characters are rejected, and so is any name containing a character from
   * U+4E00 to U+9FA5. The result is never false.
   */
  def checkColName(colName: String, method: BaseMethod): Boolean = {
    if (colName.length > FEParserUtils.FEATURE_LENGTH_UPPERBOUND) {
      throw new IllegalArgumentException(MsgUtils.overLengthFeatureName(feContext.getCurrentRow()))
    } else {
      chineseRex.findFirstIn(colName) match {
        case Some(t) => throw new IllegalArgumentException(MsgUtils.chineseFeatureName(feContext.getCurrentRow()))
        case None => true
      }
    }
  }

}
