/*
 * Checks the SHA-256, SHA-512 and BLAKE2b helpers against fixed digests of "abc" for both string
 * and byte input. It also checks how keyed BLAKE2b handles its key and how hashes compare for
 * equality.
 */
package com.github.miredex.francium

import com.github.miredex.francium.hashing._
import org.apache.commons.codec.binary.Hex.decodeHex
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class HashingTest {
  private val sha256Abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"
  private val sha512Abc = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a" +
    "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f"
  private val blake2bAbc = "ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d1" +
    "7d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923"

  @Test def shaMatchesFips180Vectors(): Unit = {
    assertEquals(sha256Abc, "abc".hashSHA256.getHexString)
    assertArrayEquals(decodeHex(sha256Abc), "abc".getBytes.hashSHA256.getBytes)
    assertEquals(sha512Abc, "abc".hashSHA512.getHexString)
    assertArrayEquals(decodeHex(sha512Abc), "abc".getBytes.hashSHA512.getBytes)
  }

  @Test def blake2bMatchesRfc7693Vector(): Unit = {
    // The unqualified hash is compared with the BLAKE2b digest, and its toString is the lowercase
    // hex form.
    assertEquals(blake2bAbc, "abc".hash.toString)
    assertArrayEquals(decodeHex(blake2bAbc), "abc".getBytes.hashBLAKE2b.getBytes)
  }

  @Test def keyedBlake2bUsesTheKey(): Unit = {
    val key = "sixteen byte key"
    val keyed = "abc".hashBLAKE2b.withKey(key)
    assertNotEquals(blake2bAbc, keyed.getHexString)
    // A string key and its getBytes give the same digest.
    assertEquals(keyed.getHexString, "abc".hashBLAKE2b.withKey(key.getBytes).getHexString)
  }

  @Test def blake2bKeyMustBe16To64Bytes(): Unit = {
    for (size <- Seq(15, 65)) {
      // withKey does not check the size; the exception is expected only when getBytes computes the
      // digest.
      val tooShortOrLong = "abc".hash.withKey(new Array[Byte](size))
      assertThrows(classOf[InvalidKeySizeException], () => tooShortOrLong.getBytes)
    }
    // Both bounds, 16 and 64 bytes, are accepted, and the output stays 64 bytes.
    for (size <- Seq(16, 64))
      assertEquals(64, "abc".hash.withKey(new Array[Byte](size)).getBytes.length)
  }

  @Test def blake2bEqualsHashesAndHex(): Unit = {
    assertEquals("abc".hash, "abc".getBytes.hash)
    // equals also accepts a hex string and compares it with the digest.
    assertTrue("abc".hash.equals(blake2bAbc))
    assertNotEquals("abc".hash, "abd".hash)
  }
}
