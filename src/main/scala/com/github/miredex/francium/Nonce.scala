/*
 * Produces a fresh random 24-byte nonce from libsodium for the secret-box and box calls in the
 * encryption package.
 */
package com.github.miredex.francium

object Nonce {
  import com.sun.jna._
  import LengthConstants._

  private val sodiumLib = Native.loadLibrary("sodium", classOf[sodium])
  sodiumLib.sodium_init

  def randomNonce: Array[Byte] = {
    val nonce = new Array[Byte](NonceLength)
    sodiumLib.randombytes_buf(nonce, NonceLength)
    nonce
  }
}
