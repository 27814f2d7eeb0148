package com.dravetor.atom.featureextractor.view

import scala.beans.BeanProperty

/**
 * One input column as the platform describes it; written as {"name","type"}.
 */
class SchemaVO(@BeanProperty var name: String, @BeanProperty var `type`: String) extends Serializable
