package com.dravetor.atom.exception

import com.dravetor.atom.utils.MethodApplyErrorEnum

import scala.beans.BeanProperty

/**
 * Thrown by a cleaning method on one value; the level tells a miss from an error.
 */
class MethodApplyException(message: String, @BeanProperty val level: MethodApplyErrorEnum)
  extends RuntimeException(message)
