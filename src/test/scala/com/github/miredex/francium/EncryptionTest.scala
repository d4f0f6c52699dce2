/*
 * Checks that secret-key and public-key encryption round-trip through hex and raw bytes, and that
 * opening returns None when the key, nonce or ciphertext is wrong. Keys and the nonce are fields,
 * and with JUnit 5's default per-method lifecycle each test gets fresh ones.
 */
package com.github.miredex.francium

import com.github.miredex.francium.encryption._
import org.apache.commons.codec.binary.Hex.decodeHex
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class EncryptionTest {
  private val key = Key.randomKey
  private val nonce = Nonce.randomNonce
  private val (alicePk, aliceSk) = Key.generateKeyPair()
  private val (bobPk, bobSk) = Key.generateKeyPair()

  /**
   * Flips the low bit of the first byte of a copy, e.g. 0x3A becomes 0x3B, so the untouched cipher
   * stays usable in later asserts.
   */
  private def altered(cipher: Array[Byte]) = {
    val copy = cipher.clone()
    copy(0) = (copy(0) ^ 1).toByte
    copy
  }

  @Test def secretKeyRoundTrips(): Unit = {
    val hex = "hello".encrypt.withKey(key).withNonce(nonce).getCipherHex
    // Five plaintext bytes plus 16 bytes of authentication overhead, at two hex characters each,
    // give 42.
    assertEquals((5 + 16) * 2, hex.length)
    assertEquals(Some("hello"), hex.decrypt.withKey(key).withNonce(nonce).getString)

    val bytes = Array[Byte](0, 1, 2, -1)
    val encrypter = bytes.encrypt.withKey(key).withNonce(nonce)
    assertArrayEquals(bytes, encrypter.decrypt.withKey(key).withNonce(nonce).getBytes.get)
  }

  @Test def secretKeyRefusesWrongKeyNonceOrData(): Unit = {
    val cipher = decodeHex("hello".encrypt.withKey(key).withNonce(nonce).getCipherHex)
    assertEquals(Some("hello"), cipher.decrypt.withKey(key).withNonce(nonce).getString)
    assertEquals(None, cipher.decrypt.withKey(Key.randomKey).withNonce(nonce).getBytes)
    assertEquals(None, cipher.decrypt.withKey(key).withNonce(Nonce.randomNonce).getBytes)
    assertEquals(None, altered(cipher).decrypt.withKey(key).withNonce(nonce).getBytes)
    // Fifteen bytes is shorter than the 16-byte overhead, so this checks that a truncated input
    // yields None.
    assertEquals(None, cipher.take(15).decrypt.withKey(key).withNonce(nonce).getBytes)
  }

  @Test def publicKeyRoundTrips(): Unit = {
    val hex = "hello".encrypt.withPublicKey(bobPk).withSecretKey(aliceSk).withNonce(nonce)
      .getCipherHex
    assertEquals(Some("hello"),
      hex.decrypt.withPublicKey(alicePk).withSecretKey(bobSk).withNonce(nonce).getString)
  }

  @Test def publicKeyRefusesWrongKeyNonceOrData(): Unit = {
    val cipher = decodeHex("hello".encrypt.withPublicKey(bobPk).withSecretKey(aliceSk)
      .withNonce(nonce).getCipherHex)
    val (strangerPk, _) = Key.generateKeyPair()
    def open(bytes: Array[Byte], pk: Array[Byte], n: Array[Byte]) =
      bytes.decrypt.withPublicKey(pk).withSecretKey(bobSk).withNonce(n).getBytes
    // Confirms that the helper opens good input, so each None below comes from the single changed
    // argument.
    assertTrue(open(cipher, alicePk, nonce).isDefined)
    assertEquals(None, open(cipher, strangerPk, nonce))
    assertEquals(None, open(cipher, alicePk, Nonce.randomNonce))
    assertEquals(None, open(altered(cipher), alicePk, nonce))
    assertEquals(None, open(cipher.take(15), alicePk, nonce))
  }
}
