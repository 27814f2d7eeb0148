/*
 * Wraps a column identifier string, so equal strings give equal Cols.
 */
package com.dravetor.atom.featureextractor

case class Col(colIdent: String)
