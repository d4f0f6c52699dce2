/*
 * Byte lengths and cost limits shared by the wrappers, which size their buffers from these before
 * each libsodium call.
 */
package com.github.miredex.francium

object LengthConstants {
  val KeyLength = 32
  val NonceLength = 24
  val MacLength = 16
  val BLAKE2bHashKeyMaxLength = 64
  val BLAKE2bHashKeyMinLength = 16
  val SHA512HashLength = 64
  val SHA256HashLength = 32
  val BLAKE2bHashLength = 64
  val PasswordHashStrLength = 128
  val PasswordHashOpsLimit = 2
  /**
   * 67108864 bytes is 64 MiB.
   */
  val PasswordHashMemLimit = 67108864

  val PublicKeyLength = 32
  val SecretKeyLength = 32
}
