package com.dravetor.atom.mo

/**
 * Base of the report models; toString gives the report's heading line.
 */
abstract class AbstractReportMO extends Serializable {

  override def toString: String = s"==========${getClass.getSimpleName}=========="
}
