/*
 * Holds the actions that grammar rules run against the shared FEContext. The context keys column
 * type, column index and defining method by column name. updateDependency splits a method's params
 * into leading dependencies and trailing string args that updateArgs checks. updateContextByMethod
 * registers a method's target column. buildRow renames that column to the row's left-hand name.
 * Failures throw IllegalArgumentException tagged with the current row.
 */
package com.dravetor.atom.featureextractor

import java.util

import com.dravetor.atom.featureextractor.method._
import org.slf4j.LoggerFactory

object FEParserUtils {

  /**
   * The check uses '>', so a name of exactly 80 characters is allowed.
   */
  final val FEATURE_LENGTH_UPPERBOUND = 80

  val logger = LoggerFactory.getLogger("runtimeLogger")

  def buildRow(feContext: FEContext, leftColName: String, method: BaseMethod): Unit = {

    // The type map is checked here, and nominate checks the index map, so a name present in either
    // is rejected as a duplicate.
    checkLeftColName(feContext, leftColName)

    nominate(feContext, leftColName, method)

  }

  def checkLeftColName(feContext: FEContext, leftColName: String): Unit = {
    if (feContext.getColTypeMap.keySet().contains(leftColName)) {
      throw new IllegalArgumentException(MsgUtils.duplicateColName(feContext.getCurrentRow(), leftColName))
    }

  }

  /**
   * Moves the type, index and method entries from the method's current target name to the new
   * name. For example, target "x" with index 3 becomes "age" with index 3, and "x" is removed.
   */
  def nominate(feContext: FEContext, name: String, method: BaseMethod): Unit = {
    val oldName = method.getTargetName

    if (!feContext.getColIndexMap.containsKey(name)) {
      val typeValue = feContext.getColTypeMap.get(oldName)
      feContext.getColTypeMap.remove(oldName)
      feContext.getColTypeMap.put(name, typeValue)

      val indexValue = feContext.getColIndexMap.get(oldName)
      feContext.getColIndexMap.remove(oldName)
      feContext.getColIndexMap.put(name, indexValue)

      val methodValue = feContext.getColMethodMap.get(oldName)
      feContext.getColMethodMap.remove(oldName)
      feContext.getColMethodMap.put(name, methodValue)

      method.setTargetName(name)
    } else throw new IllegalArgumentException(MsgUtils.duplicateColName(feContext.getCurrentRow(), name))
  }

  /**
   * Records every referenced column in the context's included fields before wrapping it.
   */
  def buildCol(colName: String, feContext: FEContext): Col = {
    if (!feContext.checkColName(colName)) {
        throw new IllegalArgumentException(MsgUtils.colCantFound(feContext.getCurrentRow(), colName))
    } else {
      feContext.updateIncludedFields(colName)
      Col(colName)
    }
  }

  /**
   * Params before the dependency count are skipped, so updateDependency must run first. Otherwise
   * every param is treated as an arg. With params [Col a, Col b, "10"] and two dependencies, the
   * args are ["10"]. Any number or non-string after the dependencies is rejected.
   */
  def updateArgs(feContext: FEContext, method: BaseMethod, params: List[Any]): Unit = {
    val colLength = method.getDependency.size()
    val args = new util.ArrayList[String]()
    (colLength until params.length).foreach(i => {
      params(i) match {
        case str: String => args.add(str)
        case num: Double => throw new IllegalArgumentException(MsgUtils.parmShouldQuote(feContext.getCurrentRow()))
        case _ => throw new IllegalArgumentException(MsgUtils.paramCantMatch(feContext.getCurrentRow(), "args", "col or method"))
      }

    })
    val checkResult = method.checkArgs(args)

    if (checkResult.isSuccess) method.setArgs(args)
    else throw new IllegalArgumentException(MsgUtils.argsError(feContext.getCurrentRow(), method.getName, checkResult.getMsg))
  }

  def updateDependency(feContext: FEContext, method: BaseMethod, params: List[Any]): Unit = {
    // A nested method must produce a typed column whose type is in requireTypes. It is added as a
    // dependency under its target name and the index stored for that name.
    def doWithMethod(requireTypes: util.List[Class[_]], requirePair: Boolean, param: BaseMethod): Unit = {
      val targetType = param.getTargetType
      checkCantBeNest(feContext, param)

      if (!requireTypes.contains(targetType)) throw new IllegalArgumentException(
        MsgUtils.typeCantMatch(feContext.getCurrentRow(), method.getName, param.getTargetType.toString))

      val name = param.getTargetName
      method.addDependency(name, feContext.getColIndexMap.get(name))
      method.addDependencyTypes(targetType)
      if (method.getDependencyMethodBlackList.contains(param.getName))
        throw new IllegalArgumentException(
          MsgUtils.cantDependentMethod(feContext.getCurrentRow(), param.getName, method.getName))

      if (requirePair && !param.isPair) {
        throw new IllegalArgumentException(MsgUtils.requirePair(feContext.getCurrentRow()))
      } else {
        passPair(param)
      }
    }

    // Input columns with no defining method cannot satisfy a pair requirement. Derived columns are
    // checked against the blacklist and pair rules of their method.
    def doWithCol(requireTypes: util.List[Class[_]], requirePair: Boolean, param: Col): Unit = {
      val colType = feContext.getColTypeMap.get(param.colIdent)

      if (!requireTypes.contains(colType)) throw new IllegalArgumentException(
        MsgUtils.typeCantMatch(feContext.getCurrentRow(), method.getName, colType.toString))

      method.addDependency(param.colIdent, feContext.getColIndexMap.get(param.colIdent))
      method.addDependencyTypes(colType)
      // 对col的限制
      val colMethod = feContext.getColMethodMap.get(param.colIdent);
      if (colMethod == null) {
        if (requirePair) {
          throw new IllegalArgumentException(MsgUtils.requirePair(feContext.getCurrentRow()))
        }
      } else {
        if (method.getDependencyMethodBlackList.contains(colMethod.getName)) {
          throw new IllegalArgumentException(
            MsgUtils.cantDependentMethod(feContext.getCurrentRow(), colMethod.getName, method.getName))
        }
        if (requirePair && !colMethod.isPair) {
          throw new IllegalArgumentException(MsgUtils.requirePair(feContext.getCurrentRow()))
        } else {
          passPair(colMethod)
        }
      }
    }

    // A method that accepts pairs copies the pair flag of each dependency in turn, so the last
    // dependency processed decides. Otherwise any pair dependency is an error.
    def passPair(dependencyMethod: BaseMethod): Unit = {
      val isDependencyPair = dependencyMethod.isPair
      if (method.acceptPair()) {
        method.setIsPair(isDependencyPair)
      } else if (isDependencyPair) {
        throw new IllegalArgumentException(MsgUtils.cantAcceptPair(feContext.getCurrentRow()))
      }
    }

    // In fixed mode, param i is checked against required type list i. Fewer params than lists is
    // an error, and params beyond the count are left for updateArgs. For example, two lists with
    // [Col a, Col b, "x"] check a and b only.
    if (method.getRequireDependencyLength) {
      val requiredDependencyLength = method.getRequireDependencyTypes.size()
      if (params.length < requiredDependencyLength) throw new IllegalArgumentException(
        MsgUtils.dependenciesCantMatch(feContext.getCurrentRow(), params.length, requiredDependencyLength))
      (0 until requiredDependencyLength).foreach(i => {
        val param = params(i)
        val requireTypes = method.getRequireDependencyTypes.get(i)
        param match {
          case param: BaseMethod =>
            doWithMethod(requireTypes, method.requirePair, param)
          case param: Col =>
            doWithCol(requireTypes, method.requirePair, param)
          case param: String => throw new IllegalArgumentException(
            MsgUtils.paramCantMatch(feContext.getCurrentRow(), "method or col", param))
          case _ => {
            logger.error(MsgUtils.unknown, param)
            throw new IllegalArgumentException(MsgUtils.unknown)
          }
        }
      })
    } else {
      // In variadic mode, every param is checked against the first type list until the first
      // string. For [Col a, m, "3", Col c], the dependencies are a and m, and c is then seen by
      // updateArgs as a non-string arg.
      var colFlag = true
      for (i <- params.indices if colFlag) {
        val param = params(i)
        val requireTypes = method.getRequireDependencyTypes.get(0)
        param match {
          case param: BaseMethod =>
            doWithMethod(requireTypes, method.requirePair, param)
          case param: Col =>
            doWithCol(requireTypes, method.requirePair, param)
          case _: String => colFlag = false
          case _ =>
            logger.error(MsgUtils.unknown, param)
            throw new IllegalArgumentException(MsgUtils.unknown)
        }
      }
    }

  }

  /**
   * A method with no target type yields no column, so it cannot be used as another method's input.
   */
  def checkCantBeNest(feContext: FEContext, param: BaseMethod): Unit = {
    val targetType = param.getTargetType
    if (targetType == null) {
      throw new IllegalArgumentException(MsgUtils.cantBeNest(feContext.getCurrentRow(), param.getName))
    }
  }

  /**
   * An already-known target keeps its index: a TransferMethod puts back the index stored under
   * that name, and other kinds change nothing. A new target records its type and method, then runs
   * the step for its kind. Any other kind raises scala.MatchError.
   */
  def updateContextByMethod(feContext: FEContext,method:BaseMethod): Any = {
    if (feContext.getColTypeMap.containsKey(method.getTargetName)) {
      val lastMethodIndex = feContext.getColIndexMap.get(method.getTargetName)
      method match {
        case method: TransferMethod => updateTransferMethod(feContext,method, lastMethodIndex)
        case _ => null
      }
    } else {
      feContext.getColTypeMap.put(method.getTargetName, method.getTargetType)
      feContext.getColMethodMap.put(method.getTargetName, method) // 对col的限制

      method match {
        case method:TransferMethod => addTransferMethod(feContext,method)
        case method:FeatureMethod => doFeatureMethod(feContext,method)
        case method:LabelMethod => doLabelMethod(feContext,method)
        case method:IdMethod =>
        case method:CommentMethod =>
      }
      feContext.addMethodObject(method)
    }
  }

  def addTransferMethod(feContext: FEContext,method: BaseMethod): Unit = feContext.updateColIndexMapByMethodName(method.getTargetName)

  def updateTransferMethod(feContext: FEContext,method: BaseMethod, index: Integer): Integer = feContext.getColIndexMap.put(method.getTargetName, index)

  /**
   * The feature receives the current slot and offset, and then the offset grows by its bucket
   * size. For example, offset 100 with bucket size 50 leaves 150 for the next feature. It also
   * sets the flag that parser requires.
   */
  def doFeatureMethod(feContext: FEContext,method: FeatureMethod): Unit = {
    method.setSlot(feContext.getCurrentSlot)
    method.setFeatureIdOffset(feContext.getCurrentFeatureIdOffset)
    feContext.updateSlotByMethodName(method.getTargetName)
    feContext.increaseCurrentFeatureIdOffset(method.getBucketSize)
    feContext.setMoreThanOneDisOrCon(true)
  }

  /**
   * Only one label row is allowed per script; the second one throws.
   */
  def doLabelMethod(feContext: FEContext,method: BaseMethod): Unit = {
    if (feContext.getHasLabel) {
      throw new IllegalArgumentException(MsgUtils.duplicateLabel(feContext.getCurrentRow()))
    } else {
      feContext.setHasLabel(true)
    }
  }

  def doIdMethod(method: BaseMethod): Unit = {}

}
