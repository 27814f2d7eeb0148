package com.dravetor.atom.featureextractor.view

import java.util

import scala.beans.BeanProperty

/**
 * Meta config: the original columns the features read, and those the label reads.
 */
class ConfigVO extends Serializable {
  @BeanProperty var includedFields: util.List[String] = _
  @BeanProperty var targetFields: util.List[String] = _
}
