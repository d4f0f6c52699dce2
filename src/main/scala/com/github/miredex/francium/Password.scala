/*
 * Hashes a password into a text string with libsodium's crypto_pwhash_str, using the cost limits
 * in LengthConstants, and checks a password against such a string.
 */
package com.github.miredex.francium

object Password {
  import com.sun.jna._
  import LengthConstants._

  private val sodiumLib = Native.loadLibrary("sodium", classOf[sodium])
  sodiumLib.sodium_init

  def hash(password: String): String = {
    val out = new Array[Byte](PasswordHashStrLength)
    sodiumLib.crypto_pwhash_str(
      out,
      password,
      password.getBytes.length,
      PasswordHashOpsLimit,
      PasswordHashMemLimit
    )

    // The output buffer holds a NUL-terminated string; trim drops the padding
    new String(out).trim
  }

  /**
   * libsodium returns 0 only on a match, so any other result reads as false.
   */
  def verify(passwordHash: String, password: String): Boolean = {
    sodiumLib.crypto_pwhash_str_verify(
      passwordHash,
      password,
      password.getBytes.length
    ) == 0

  }
}
