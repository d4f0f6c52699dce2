/*
 * Checks that an Argon2id password hash verifies its exact password and refuses a changed, empty
 * or malformed input.
 */
package com.github.miredex.francium

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PasswordTest {
  @Test def hashVerifiesItsWholePasswordOnly(): Unit = {
    val hash = Password.hash("pässwörd")
    assertTrue(hash.startsWith("$argon2id$"))
    assertTrue(Password.verify(hash, "pässwörd"))
    assertFalse(Password.verify(hash, "pässwörX"))
  }

  @Test def emptyPasswordOrNoHashIsRefused(): Unit = {
    assertFalse(Password.verify(Password.hash("secret"), ""))
    // A string that is not a hash gives false rather than an exception.
    assertFalse(Password.verify("not a hash", "secret"))
  }
}
