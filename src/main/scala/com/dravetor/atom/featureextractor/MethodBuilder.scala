/*
 * Builds a configured method instance from a name and raw params. The factory picks the class from
 * the context's map, and the current row becomes the method's line number. Dependencies and args
 * are then filled in from params. The signature is built only after that, because it reads both,
 * and it also serves as the target name. The context is updated and beforeApply runs last.
 */
package com.dravetor.atom.featureextractor

import com.dravetor.atom.featureextractor.method.{BaseMethod, MethodFactory}
import com.dravetor.atom.featureextractor.utils.MurmurHash

import scala.util.Random

object MethodBuilder extends Serializable {

  import scala.collection.JavaConverters._

  def build(methodName: String, params: List[Any], feContext: FEContext): BaseMethod = {
    val method = MethodFactory.productByName(methodName, feContext.getMethodClassMap())
    method.setLineNum(feContext.getCurrentRow)

    // Update dependency
    FEParserUtils.updateDependency(feContext, method, params)

    // Update args
    FEParserUtils.updateArgs(feContext, method, params)

    // Update signature
    val signature = buildSignature(method)
    method.setSignature(signature)
    method.setTargetName(signature)

    // Update FEContext
    FEParserUtils.updateContextByMethod(feContext, method)

    // BeforeApply method
    method.beforeApply()

    method
  }

  def buildSignature(method: BaseMethod): String = {
    val methodName = method.getName
    // Dependencies contribute their hashes, args their raw text
    var dependencyStr = ""
    // The parts are joined without separators, so args "foo", "12" and args "foo1", "2" produce
    // the same argsStr.
    method.getDependency.asScala.foreach(i => dependencyStr = dependencyStr + MurmurHash.hash32(i))
    var argsStr = ""
    method.getArgs.asScala.foreach(i => argsStr = argsStr + i)

    // Timestamp and random suffix keep signatures unique
    methodName + "_" + dependencyStr + "_" + argsStr + System.currentTimeMillis() + Random.nextInt(1000)
  }
}
