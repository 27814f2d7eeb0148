package com.dravetor.atom.featureextractor.view

import java.util

import scala.beans.BeanProperty

/**
 * Meta of one feature: its name, type, the script inside its call, its slot and the original
 * columns it depends on.
 */
class FeatureOfMetaVO extends Serializable {
  @BeanProperty var name: String = _
  @BeanProperty var `type`: Integer = _
  @BeanProperty var dependentScript: String = _
  @BeanProperty var slot: Integer = _
  @BeanProperty var dependencies: util.List[String] = _
}
