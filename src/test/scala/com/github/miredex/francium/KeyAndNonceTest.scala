/*
 * Checks that generated key pairs, secret keys and nonces have the expected lengths (32, 32 and 24
 * bytes) and that two calls return different bytes.
 */
package com.github.miredex.francium

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class KeyAndNonceTest {
  @Test def keyPairsAreFreshAndFullLength(): Unit = {
    val (pk, sk) = Key.generateKeyPair()
    val (otherPk, otherSk) = Key.generateKeyPair()
    assertEquals(32, pk.length)
    assertEquals(32, sk.length)
    // sameElements compares contents, while == on arrays would only compare references.
    assertFalse(pk.sameElements(otherPk))
    assertFalse(sk.sameElements(otherSk))
  }

  @Test def randomKeysAreFreshAndFullLength(): Unit = {
    val key = Key.randomKey
    assertEquals(32, key.length)
    assertFalse(key.sameElements(Key.randomKey))
  }

  @Test def noncesAreFreshAndFullLength(): Unit = {
    val nonce = Nonce.randomNonce
    assertEquals(24, nonce.length)
    assertFalse(nonce.sameElements(Nonce.randomNonce))
  }
}
