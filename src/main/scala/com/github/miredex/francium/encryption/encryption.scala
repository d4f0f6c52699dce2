/*
 * Adds chained encrypt and decrypt builders to strings and byte arrays, backed by libsodium's
 * secret-box and box routines. A builder collects a nonce plus either a symmetric key or a
 * public/secret key pair through with* calls. The first request for a result computes it and
 * caches it. Encrypter output leaves as hex or goes straight into a Decrypter, and a string's
 * decrypt parses hex, so the two round-trip. Required inputs must be set before a result is
 * requested, because a missing one makes Option.get throw NoSuchElementException.
 */
package com.github.miredex.francium

import org.apache.commons.codec.binary.Hex._

package object encryption {
  import com.sun.jna._
  import LengthConstants._

  private val sodiumLib = Native.loadLibrary("sodium", classOf[sodium])
  sodiumLib.sodium_init

  implicit class StringEncrypter(val str: String) {
    /**
     * Encodes with the platform default charset, which getString also uses to decode.
     */
    def encrypt = new Encrypter(str.getBytes)

    /**
     * The string must be hex such as getCipherHex produces; odd length or non-hex characters make
     * decodeHex throw.
     */
    def decrypt = new Decrypter(decodeHex(str))
  }

  implicit class ByteEncrypter(val bytes: Array[Byte]) {
    def encrypt = new Encrypter(bytes)

    def decrypt = new Decrypter(bytes)
  }

  class Decrypter(cipher: Array[Byte]) {
    private var key: Option[Array[Byte]] = Option.empty
    private var nonce: Option[Array[Byte]] = Option.empty
    /**
     * None means not yet computed or failed, so after a failed decryption each getBytes tries
     * again.
     */
    private var decryptedBytes: Option[Array[Byte]] = Option.empty
    private var publicKey: Option[Array[Byte]] = Option.empty
    private var secretKey: Option[Array[Byte]] = Option.empty

    def withKey(keyBytes: Array[Byte]) = {
      key = Some(keyBytes)
      this
    }

    def withNonce(nonceBytes: Array[Byte]) = {
      nonce = Some(nonceBytes)
      this
    }

    def getString: Option[String] = {
      getBytes match {
        case Some(decrypted) => Some(new String(decrypted))
        case _ => None
      }
    }

    /**
     * Returns the cached plaintext if present, otherwise runs decryptCipher and returns what it
     * stored.
     */
    def getBytes: Option[Array[Byte]] = {
      decryptedBytes match {
        case Some(decrypted) => Some(decrypted)
        case _ => {
          decryptCipher()
          decryptedBytes
        }
      }
    }

    def withPublicKey(pk: Array[Byte]) = {
      publicKey = Some(pk)
      this
    }

    def withSecretKey(sk: Array[Byte]) = {
      secretKey = Some(sk)
      this
    }

    // Uses secret-key decryption unless a key pair has been supplied
    private def decryptCipher() = {
      // A cipher shorter than 16 bytes gets an empty buffer; libsodium refuses it, giving None.
      val out = new Array[Byte](math.max(cipher.length - MacLength, 0))

      var result = -1
      // Setting either key of the pair switches to box mode, and then both publicKey and secretKey
      // must be set.
      if(publicKey.isEmpty && secretKey.isEmpty) {
        result = sodiumLib.crypto_secretbox_open_easy(
          out,
          cipher,
          cipher.length,
          nonce.get,
          key.get
        )
      }
      else {
        result = sodiumLib.crypto_box_open_easy(
          out,
          cipher,
          cipher.length,
          nonce.get,
          publicKey.get,
          secretKey.get
        )
      }

      if(result != 0) {
        decryptedBytes = Option.empty
      }
      else {
        decryptedBytes = Some(out)
      }
    }
  }

  class Encrypter(bytes: Array[Byte]) {
    private var key: Option[Array[Byte]] = Option.empty
    private var nonce: Option[Array[Byte]] = Option.empty
    private var cipher: Option[Array[Byte]] = Option.empty
    private var publicKey: Option[Array[Byte]] = Option.empty
    private var secretKey: Option[Array[Byte]] = Option.empty

    def withKey(keyBytes: Array[Byte]) = {
      key = Some(keyBytes)
      this
    }

    def withNonce(nonceBytes: Array[Byte]) = {
      nonce = Some(nonceBytes)
      this
    }

    def withPublicKey(pk: Array[Byte]) = {
      publicKey = Some(pk)
      this
    }

    def withSecretKey(sk: Array[Byte]) = {
      secretKey = Some(sk)
      this
    }

    /**
     * Gives lowercase hex: a 5-byte message becomes 21 cipher bytes, so 42 hex characters.
     */
    def getCipherHex: String = {
      cipher match {
        case Some(c) => encodeHexString(c)
        case _ => {
          computeCipher()
          encodeHexString(cipher.get)
        }
      }
    }

    /**
     * Hands the ciphertext to a new Decrypter, which still needs its own nonce and key.
     */
    def decrypt = {
      cipher match {
        case Some(c) => new Decrypter(c)
        case _ => {
          computeCipher()
          new Decrypter(cipher.get)
        }
      }
    }

    // Uses secret-key encryption unless a key pair has been supplied
    private def computeCipher(): Unit = {
      // The output is the 16-byte MAC followed by the encrypted message, so it is MacLength bytes
      // longer than the input.
      val out = new Array[Byte](bytes.length + MacLength)
      if(secretKey.isEmpty && publicKey.isEmpty) {
        sodiumLib.crypto_secretbox_easy(
          out,
          bytes,
          bytes.length,
          nonce.get,
          key.get
        )
      }
      else {
        sodiumLib.crypto_box_easy(
          out,
          bytes,
          bytes.length,
          nonce.get,
          publicKey.get,
          secretKey.get
        )
      }
      // Cached, so later getCipherHex or decrypt calls reuse it even if with* calls change the
      // keys or nonce afterwards.
      cipher = Some(out)
    }
  }
}
