/*
 * Generates key material through libsodium loaded with JNA: a public/secret key pair for box
 * encryption, or a random symmetric key for secret-box encryption.
 */
package com.github.miredex.francium

object Key {
  import com.sun.jna._
  import LengthConstants._

  private val sodiumLib = Native.loadLibrary("sodium", classOf[sodium])
  // Runs once, when the object is first used, before any libsodium call below.
  sodiumLib.sodium_init

  def generateKeyPair(): (Array[Byte], Array[Byte]) = {
    val pk = new Array[Byte](PublicKeyLength)
    val sk = new Array[Byte](SecretKeyLength)
    sodiumLib.crypto_box_keypair(pk, sk)
    (pk, sk)
  }

  def randomKey: Array[Byte] = {
    val key = new Array[Byte](KeyLength)
    sodiumLib.randombytes_buf(key, KeyLength)
    key
  }
}
