/*
 * Wraps one shared Gson for compact and pretty-printed JSON writing, and reads JSON back into
 * whatever reflected type the caller passes.
 */
package com.dravetor.atom.featureextractor.utils

import java.lang.reflect.Type

import com.google.gson.{Gson, GsonBuilder}

object JSONUtils {
  private val gson = new Gson
  private val prettyGson = new GsonBuilder().setPrettyPrinting().create()

  def toJson(obj: AnyRef): String = gson.toJson(obj)

  def toPrettyJson(obj: AnyRef): String = prettyGson.toJson(obj)

  def fromJson[T](json: String, typeOfT: Type): T = gson.fromJson[T](json, typeOfT)
}
