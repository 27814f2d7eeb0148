/*
 * Builds user-facing error and warning messages as JSON strings. Each helper in MsgUtils passes a
 * row, column, text and MsgErrorCode id to toMsg, which picks a level, wraps them in an Error and
 * serializes that Error with Gson. toMsg also stores the Error in the mutable _error field, so all
 * callers share whichever message was built last. wrapFailure turns a parser failure string into
 * one of these messages by reading its position and matching known text fragments. Message text
 * comes either from an interpolated template or, for codes with fixed text, from the enumeration
 * value's name.
 */
package com.dravetor.atom.featureextractor

import com.dravetor.nodesdk.error.ErrorLevel
import com.google.gson.Gson
import org.apache.commons.lang3.StringUtils

object MsgUtils {
  val gson = new Gson

  /**
   * Every toMsg call overwrites this, so read it right after a helper returns to get the Error
   * behind the JSON, because the next call replaces it. It stays null until the first message is
   * built.
   */
  var _error : Error = null

  def colCantFound(row: Int, colName: String): String = {
    toMsg(row, 0, s"[$colName]字段不存在或不能被嵌套,请重新设置", MsgErrorCode.colCantFound.id)
  }

  def typeCantMatch(row: Int, method: String, actual: String): String = {
    // Keeps only the text after the last dot, so "java.lang.String" is reported as "String"; a
    // name without dots is used unchanged.
    val className =
      if(actual.contains(".")) {
        val slices = StringUtils.split(actual, ".")
        slices(slices.length - 1)
      } else {
        actual
      }
    toMsg(row, 0, s"类型[$className]不能应用于方法[$method]", MsgErrorCode.typeCantMatch.id)
  }

  def paramCantMatch(row: Int, require: String, actual: String):String = {
    toMsg(row, 0, s"给定的参数为[$actual],不满足该method的要求", MsgErrorCode.paramCantMatch.id)
  }

  def needDisOrCon:String = {
    // This message has no source line, so it is reported at row 1.
    toMsg(1, 0, MsgErrorCode.needDisOrCon.toString, MsgErrorCode.needDisOrCon.id)
  }

  def duplicateLabel(row: Int):String = {
    toMsg(row, 0, MsgErrorCode.duplicateLabel.toString, MsgErrorCode.duplicateLabel.id)
  }

  def dependenciesCantMatch(row: Int, actual: Int, require: Int):String = {
    toMsg(row, 0, s"该方法需要[$require]个输入,但是指定了[$actual]个,请重新设置", MsgErrorCode.dependenciesCantMatch.id)
  }

  def cantBeNest(row: Int, method: String):String = {
    toMsg(row, 0, s"[$method]的输出不能作为其他方法的输入,请重新设置", MsgErrorCode.cantBeNest.id)
  }

  def cantDependentMethod(row: Int, dependency: String, thisMethod: String):String = {
    toMsg(row, 0, s"[$dependency]方法的输出不能作为[$thisMethod]方法的输入", MsgErrorCode.cantDependentMethod.id)
  }

  def argsError(row: Int, method: String, cause: String):String = {
    toMsg(row, 0, s"设定的参数被[$method]拒绝,原因是[$cause]", MsgErrorCode.argsError.id)
  }

  /**
   * Returns only the plain enumeration text, not JSON, and leaves _error unchanged.
   */
  def nameInvalid(): String = {
    MsgErrorCode.nameInvalid.toString
  }
  def nameInvalid(row: Int): String = {
    toMsg(row, 0, MsgErrorCode.nameInvalid.toString, MsgErrorCode.nameInvalid.id)
  }

  def chineseFeatureName(row: Int):String = {
    toMsg(row, 0, MsgErrorCode.chineseFeatureName.toString, MsgErrorCode.chineseFeatureName.id)
  }

  def toMsg(row: Int, col: Int, msg: String, code: Int):String = {
    // unknown, colCantFound, typeCantMatch and conflictFeature are reported as warnings and every
    // other code as an error.
    val errorLevel   = if(code == MsgErrorCode.unknown.id || code == MsgErrorCode.colCantFound.id ||
      code == MsgErrorCode.typeCantMatch.id || code == MsgErrorCode.conflictFeature.id) ErrorLevel.WARNING else ErrorLevel.ERROR

    val error = Error(row, col, msg, code, errorLevel)
    this._error = error
    gson.toJson(error)
  }

  def overLengthFeatureName(row: Int):String = {
    toMsg(row, 0, MsgErrorCode.overLengthFeatureName.toString, MsgErrorCode.overLengthFeatureName.id)
  }

  def numberFeatureName(row: Int):String = {
    toMsg(row, 0, MsgErrorCode.numberFeatureName.toString, MsgErrorCode.numberFeatureName.id)
  }

  // Maps a parser failure message of the form "[row.col] ..." to an error message
  def wrapFailure(cause: String):String = {
    // Example: "[3.15] failure: `(' expected" splits into "[3.15" and the text after it. The
    // position then gives col "15" and row "3", and the text selects methodNameError(3, 15). Only
    // the text up to the next ']' is searched. A cause without ']' or without a dotted position
    // throws an index exception, and a non-numeric row or column throws on toInt.
    val slices = cause.split(']')
    val position = slices(0)
    val message = slices(1)
    val col = position.split('.')(1)
    val row = position.split('.')(0).split('[')(1)
    // Checks run in order and the first match wins. StringUtils.contains matches literally, so
    // "(?i)" is searched as plain text and not as a regex flag.
    if(StringUtils.contains(message, "(?i)")) {
      methodCantFound(row.toInt, col.toInt)
    } else if(StringUtils.contains(message, "`\\z\'")) {
      badLineEnding(row.toInt, col.toInt)
    } else if(StringUtils.contains(message, "`(\' expected")) {
      methodNameError(row.toInt, col.toInt)
    } else if(StringUtils.contains(message, "`)\' expected")) {
      rightBracketError(row.toInt, col.toInt)
    } else if(StringUtils.contains(message, "`=\'")) {
      nameInvalid(row.toInt, col.toInt)
    } else if(StringUtils.contains(message, "方法不存在")) {
      methodCantFound(row.toInt, col.toInt)
    } else {
      // An unmatched failure returns the unknown JSON followed by the raw cause, so the result is
      // not pure JSON. Building it still sets _error to the unknown error.
      s"$unknown: $cause"
    }
  }

  /**
   * Row and column 0 mark a message with no source position, and toMsg reports this code as a
   * warning.
   */
  def unknown:String = {
    toMsg(0, 0, MsgErrorCode.unknown.toString, MsgErrorCode.unknown.id)
  }


  def nameInvalid(row: Int, col: Int): String = {
    toMsg(row, col, MsgErrorCode.nameInvalid.toString, MsgErrorCode.nameInvalid.id)
  }

  def methodCantFound(row: Int, col: Int): String = {
    toMsg(row, col, MsgErrorCode.methodCantFound.toString, MsgErrorCode.methodCantFound.id)
  }

  def badLineEnding(row: Int, col: Int): String = {
    toMsg(row, col, MsgErrorCode.badLineEnding.toString, MsgErrorCode.badLineEnding.id)
  }

  def methodNameError(row: Int, col: Int): String = {
    toMsg(row, col, MsgErrorCode.methodNameError.toString, MsgErrorCode.methodNameError.id)
  }

  def rightBracketError(row: Int, col: Int): String = {
    toMsg(row, col, MsgErrorCode.rightBracketError.toString, MsgErrorCode.rightBracketError.id)
  }

  def duplicateColName(row: Int, colName: String): String = {
    toMsg(row, 0, s"${colName}与已有的列名重复,请重新设置", MsgErrorCode.duplicateColName.id)
  }

  /**
   * This message has no row, so row and column are both 0. Like colCantFound, toMsg turns it into
   * a warning.
   */
  def conflictFeature(conflict: String): String = {
    toMsg(0, 0, s"样本目标值不能作为其他特征输出,请重新设置。冲突的列包括[${conflict}]", MsgErrorCode.conflictFeature.id)
  }

  def cantAcceptPair(row: Int): String = {
    toMsg(row, 0, MsgErrorCode.cantAcceptPair.toString, MsgErrorCode.cantAcceptPair.id)
  }

  def parmShouldQuote(row: Int): String = {
    toMsg(row, 0, MsgErrorCode.parmShouldQuote.toString, MsgErrorCode.parmShouldQuote.id)
  }
  def requirePair(row: Int): String = {
    toMsg(row, 0, MsgErrorCode.requirePair.toString, MsgErrorCode.requirePair.id)
  }
}

/**
 * toMsg compares these ids, and they end up in the JSON code field. Values with an empty name get
 * their text from a template in MsgUtils instead.
 */
object MsgErrorCode extends Enumeration {
  type MsgErrorCode = Value
  val unknown = Value(0, "未知错误")
  val colCantFound = Value(1, "")
  val typeCantMatch = Value(2, "")
  val needDisOrCon = Value(3, "必须经过Discrete或Continuous特征处理的部分才会在样本表中输出,当前缺少样本输出,请补充")
  val duplicateLabel = Value(4, "样本表中只能有一个样本目标值,请重新设置")
  val dependenciesCantMatch = Value(5, "")
  val cantBeNest = Value(6, "")
  val argsError = Value(7, "")
  val nameInvalid = Value(8, "命名只能是英文、数字和下划线。且不能为纯数字,最多80个字符。请重新设置")
  val chineseFeatureName = Value(9, "特征名中请不要包含中文,请重新设置")
  val overLengthFeatureName = Value(10, "特征名不能超过80个字符,请重新设置")
  val numberFeatureName = Value(11, "特征名不能为纯数字,请重新设置")
  val methodCantFound = Value(12, "方法不存在,请重新输入")
  val badLineEnding = Value(13, "行末输入非法,请重新输入")
  val methodNameError = Value(14, "方法名有误,请重新输入")
  val duplicateColName = Value(15, "")
  val conflictFeature = Value(16, "")
  val paramCantMatch = Value(17, "")
  val cantDependentMethod = Value(18, "")
  val cantAcceptPair = Value(19, "不能接受splitByKey的结果")
  val requirePair = Value(20, "请传入一个Map型输入")
  val parmShouldQuote = Value(21, "参数请用带双引号的字符串形式")
  val rightBracketError = Value(22, "缺少右括号")
}

/**
 * Gson serializes these fields by name, so renaming one changes the JSON keys that callers
 * receive.
 */
case class Error(row: Int, col: Int, text: String, code: Int, errorLevel: ErrorLevel)
