package com.dravetor.atom.utils

import scala.beans.{BeanProperty, BooleanBeanProperty}

/**
 * Outcome of an argument or length check; msg tells why a check failed.
 */
class CheckResult(@BooleanBeanProperty var success: Boolean, @BeanProperty var msg: String) extends Serializable {

  def setIsSuccess(isSuccess: Boolean): Unit = this.success = isSuccess
}
