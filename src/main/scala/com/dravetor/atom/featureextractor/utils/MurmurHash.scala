/*
 * Hashes text with Guava's Murmur3: hash64 keeps the first eight bytes of the 128-bit hash as a
 * long, and hash32 uses the fixed 32-bit variant.
 */
package com.dravetor.atom.featureextractor.utils

import java.nio.charset.StandardCharsets

import com.google.common.hash.Hashing

/**
 * Murmur3 hashes of a text's UTF-8 bytes.
 */
object MurmurHash {

  def hash64(text: String): Long = Hashing.murmur3_128().hashString(text, StandardCharsets.UTF_8).asLong()

  def hash32(text: String): Int = Hashing.murmur3_32_fixed().hashString(text, StandardCharsets.UTF_8).asInt()
}
