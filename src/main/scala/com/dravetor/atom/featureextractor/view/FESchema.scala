package com.dravetor.atom.featureextractor.view

import scala.beans.BeanProperty

/**
 * The output schema a script infers: whether it has a label, and the label's name.
 */
class FESchema extends Serializable {
  private var labelFlag: Boolean = false
  @BeanProperty var label: String = _

  def hasLabel(): Boolean = labelFlag

  def setHasLabel(hasLabel: Boolean): Unit = labelFlag = hasLabel
}
