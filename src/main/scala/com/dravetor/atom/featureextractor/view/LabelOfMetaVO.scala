package com.dravetor.atom.featureextractor.view

import java.util

import scala.beans.{BeanProperty, BooleanBeanProperty}

/**
 * Meta of the label: whether there is one, its name and the original columns it depends on.
 */
class LabelOfMetaVO extends Serializable {
  @BooleanBeanProperty var hasLabel: Boolean = false
  @BeanProperty var name: String = _
  @BeanProperty var dependencies: util.List[String] = _
}
