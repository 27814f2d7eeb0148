/*
 * Parses the feature script held by the shared FEContext and turns the outcome into a ParserResult
 * or an FESchema. parser() runs the grammar over the whole script and then applies two checks
 * across the whole script. Errors are reported as failed results instead of being thrown.
 * inferSchema calls parser first and reads the label from the context only when parsing succeeded.
 */
package com.dravetor.atom.featureextractor

import com.dravetor.atom.featureextractor.method._
import com.dravetor.atom.featureextractor.view.FESchema
import com.dravetor.atom.utils.ParserResult
import com.dravetor.prophet.core.element.Table.SchemaTerm

class FEParser(feContext: FEContext) extends FEParserBase(feContext) {
  val _schema: java.util.List[SchemaTerm] = feContext.getSchemas
  val _script = feContext.getScript

  def inferSchema(): FESchema = {

    val parserResult = this.parser()

    val res = new FESchema()

    if (parserResult.isSuccess) {
      res.setHasLabel(feContext.getHasLabel)
      if (res.hasLabel()) {
        // The label column is the target name of the context's label method. A failed parse leaves
        // the schema with no label settings.
        res.setLabel(feContext.findLabelMethod().getTargetName)
      }
    }

    res
  }

  def parser(): ParserResult = {
    try {
      val res = parseAll(rows, _script)
      if (res.successful) {
        // The flag is set by FEParserUtils.doFeatureMethod, so a script with no feature rows fails
        // with needDisOrCon even when every row parsed.
        if (feContext.getMoreThanOneDisOrCon) {
          if (feContext.checkFeatureLabelConflict()) new ParserResult(true,"")
          else new ParserResult(false,MsgUtils.conflictFeature(feContext.getConflictName))
        } else {
          new ParserResult(false, MsgUtils.needDisOrCon)
        }
      } else {
        new ParserResult(false, MsgUtils.wrapFailure(res.toString))
      }
    } catch {
      // Grammar actions and FEParserUtils report user errors as IllegalArgumentException with a
      // row-specific message, which is passed through unchanged.
      case e: IllegalArgumentException => new ParserResult(false, e.getMessage)
      // Any other throwable is logged with its stack trace, and only a generic message is
      // returned.
      case e: Throwable =>
        FEParserUtils.logger.error(MsgUtils.unknown, e)
        new ParserResult(false, MsgUtils.unknown)
    }
  }

  def checkArgsType(method: BaseMethod, params: List[Any]): Boolean = true

}
