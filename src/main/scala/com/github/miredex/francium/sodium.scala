/*
 * Declares the libsodium C functions that JNA binds by name when Native.loadLibrary maps this
 * trait. Each method's name and parameter order must match the C function it stands for.
 */
package com.github.miredex.francium

import com.sun.jna.Library

protected trait sodium extends Library {
  def sodium_init: Int

  /**
   * out must hold PasswordHashStrLength bytes; the hash is written as a NUL-terminated string.
   */
  def crypto_pwhash_str(
    out: Array[Byte],
    password: String,
    passwordlen: Long,
    opslimit: Long,
    memlimit: Int
  ): Int

  def crypto_pwhash_str_verify(
    passwordHash: String,
    password: String,
    passwordlen: Long
  ): Int

  def crypto_hash_sha256(
    out: Array[Byte],
    in: Array[Byte],
    inlen: Long
  ): Int

  def crypto_hash_sha512(
    out: Array[Byte],
    in: Array[Byte],
    inlen: Long
  ): Int

  def crypto_generichash(
    out: Array[Byte],
    outlen: Long,
    in: Array[Byte],
    inlen: Long,
    key: Array[Byte],
    keylength: Int
  ): Int

  /**
   * Fills the first size bytes of out with random data.
   */
  def randombytes_buf(out: Array[Byte], size: Int): Unit

  /**
   * out must hold messagelen plus MacLength bytes.
   */
  def crypto_secretbox_easy(
    out: Array[Byte],
    message: Array[Byte],
    messagelen: Int,
    nonce: Array[Byte],
    key: Array[Byte]
  ): Int

  /**
   * decrypted needs cipherlen minus MacLength bytes; returns 0 only when the MAC verifies.
   */
  def crypto_secretbox_open_easy(
    decrypted: Array[Byte],
    cipher: Array[Byte],
    cipherlen: Int,
    nonce: Array[Byte],
    key: Array[Byte]
  ): Int

  def crypto_box_keypair(
    pk: Array[Byte],
    sk: Array[Byte]
  ): Int

  /**
   * Same layout as crypto_secretbox_easy, with a key pair in place of the shared key.
   */
  def crypto_box_easy(
    ciphertext: Array[Byte],
    message: Array[Byte],
    messagelen: Int,
    nonce: Array[Byte],
    pubkey: Array[Byte],
    seckey: Array[Byte]
  ): Int

  def crypto_box_open_easy(
    decrypted: Array[Byte],
    ciphertext: Array[Byte],
    ciphertextlen: Int,
    nonce: Array[Byte],
    pubkey: Array[Byte],
    seckey: Array[Byte]
  ): Int
}
