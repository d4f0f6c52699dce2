package com.github.miredex.francium

import com.sun.jna.Native

import org.apache.commons.codec.binary.Hex

package object hashing {
	private val sodiumLib: sodium = Native.loadLibrary("sodium", classOf[sodium])
	// Runs once when the package object is first used, before any hash is computed; libsodium
	// requires its init before other calls.
	sodiumLib.sodium_init

	/**
	 * Computes the SHA-256 hash of the object and retrieves the result.
	 */
	class SHA256Hash(orgBytes: Array[Byte]) {
		/**
		 * Filled lazily on the first getBytes or getHexString call, then reused. Changes made to
		 * orgBytes after that point are not seen, but changes made before it are.
		 */
		private var hash = None: Option[Array[Byte]]

		/**
		 * Retrives the message hash in the form of a hexadecimal string.
		 */
		def getHexString: String = {
			hash match {
				case Some(myHash) =>
					return Hex.encodeHexString(myHash)
				case None	=>
					computeHash()
					return Hex.encodeHexString(hash.get)
			}
		}

		/**
		 * Retrieves the message hash in the form of an array of bytes.
		 */
		def getBytes: Array[Byte] = {
			hash match {
				case Some(myHash) =>
					// Returns the cached array itself, so a caller that writes into it changes
					// later results.
					return myHash
				case None	=>
					computeHash()
					return hash.get
			}
		}

		/**
		 * Handles an empty input too: length 0 still yields a full-length digest.
		 */
		private def computeHash() {
			val out = Array.ofDim[Byte](LengthConstants.SHA256HashLength)
			sodiumLib.crypto_hash_sha256(out, orgBytes, orgBytes.length)
			hash = Some(out)
		}
	}

	/**
	 * Computes the SHA-512 hash of the object and retrieves the result.
	 */
	class SHA512Hash(orgBytes: Array[Byte]) {
		private var hash = None: Option[Array[Byte]]

		/**
		 * Retrives the message hash in the form of a hexadecimal string.
		 */
		def getHexString: String = {
			hash match {
				case Some(myHash) =>
					return Hex.encodeHexString(myHash)
				case None	=>
					computeHash()
					return Hex.encodeHexString(hash.get)
			}
		}

		/**
		 * Retrieves the message hash in the form of an array of bytes.
		 */
		def getBytes: Array[Byte] = {
			hash match {
				case Some(myHash) =>
					return myHash
				case None	=>
					computeHash()
					return hash.get
			}
		}

		private def computeHash() {
			val out = Array.ofDim[Byte](LengthConstants.SHA512HashLength)
			sodiumLib.crypto_hash_sha512(out, orgBytes, orgBytes.length)
			hash = Some(out)
		}
	}

	/**
	 * Keeps a reference to the caller's array rather than a copy, so the hash reflects its
	 * contents at first access.
	 */
	implicit class ByteHashing(val orgBytes: Array[Byte]) {
		/**
		 * Computes the SHA-256 hash of this object.
		 */
		def hashSHA256: SHA256Hash = {
			return new SHA256Hash(orgBytes)
		}

		/**
		 * Computes the SHA-512 hash of this object.
		 */
		def hashSHA512: SHA512Hash = {
			return new SHA512Hash(orgBytes)
		}

		/**
		 * Computes the hash of this object using the hash algorithm that is
		 * currently considered as the default best choice of hash algorithm.
		 *
		 * 	Currently Implemented Hashes:
		 *		BLAKE2b
		 */
		def hash: BLAKE2bHash = {
			return hashBLAKE2b
		}

		/**
		 * Computes the BLAKE2b hash of this object.
		 */
		def hashBLAKE2b: BLAKE2bHash = {
			return new BLAKE2bHash(orgBytes)
		}
	}

	implicit class StringHashing(orgString: String) {
		/**
		 * Computes the SHA-256 hash of this object.
		 */
		def hashSHA256: SHA256Hash = {
			// getBytes() uses the platform default charset, so the same string can hash
			// differently on differently configured machines.
			return new SHA256Hash(orgString.getBytes())
		}

		/**
		 * Computes the SHA-512 hash of this object.
		 */
		def hashSHA512: SHA512Hash = {
			return new SHA512Hash(orgString.getBytes())
		}

		/**
		 * Computes the hash of this object using the hash algorithm that is
		 * currently considered as the default best choice of hash algorithm.
		 *
		 * 	Currently Implemented Hashes:
		 *		BLAKE2b
		 */
		def hash: BLAKE2bHash = {
			return hashBLAKE2b
		}

		/**
		 * Computes the BLAKE2b hash of this object.
		 */
		def hashBLAKE2b: BLAKE2bHash = {
			return new BLAKE2bHash(orgString.getBytes())
		}
	}

	case class InvalidKeySizeException(
		private val message: String = s"Invalid BLAKE2b key length, the key length must be between ${LengthConstants.BLAKE2bHashKeyMinLength} and ${LengthConstants.BLAKE2bHashKeyMaxLength} bytes, inclusive.",
		private val cause: Throwable = None.orNull) extends Exception(message, cause)

	/**
	 * Computes the BLAKE2b hash of the object and retrieves its result.
	 *
	 * @param orgBytes
	 *  The data to hash, as an array of bytes.
	 */
	class BLAKE2bHash(orgBytes: Array[Byte]) {
		private var hash = None: Option[Array[Byte]]
		private var key = None: Option[Array[Byte]]

		/**
		 * Sets the key to use for keyed hashing. The key length must be
		 * between BLAKE2bHashKeyMinLength and BLAKE2bHashKeyMaxLength bytes
		 * (inclusive).
		 *
		 * @param keyStr
		 *	A string whose bytes are used as the key to the keyed hash.
		 */
		def withKey(keyStr: String): BLAKE2bHash = {
			// The length is not checked here. A bad key only throws InvalidKeySizeException when
			// the hash is first read, including through toString or equals.
			key = Some(keyStr.getBytes)
			return this
		}

		/**
		 * Sets the key to use for keyed hashing. The key length must be
		 * between BLAKE2bHashKeyMinLength and BLAKE2bHashKeyMaxLength bytes
		 * (inclusive).
		 *
		 * @param keyBytes
		 *	An array of bytes to use as the key to the keyed hash.
		 */
		def withKey(keyBytes: Array[Byte]): BLAKE2bHash = {
			// The key must be set before the first read. Once hash is filled, a later key is
			// ignored.
			key = Some(keyBytes)
			return this
		}

		/**
		 * Retrives the message hash in the form of a hexadecimal string.
		 */
		override def toString(): String = {
			return getHexString
		}

		/**
		 * Compares the hash bytes with another BLAKE2bHash, or the hexadecimal
		 * string of the hash with a String.
		 */
		override def equals(other: Any): Boolean = {
			other match {
				case b:BLAKE2bHash =>
					return getBytes.sameElements(b.getBytes)
				case c:String =>
					// Hex.encodeHexString emits lowercase, so an uppercase hex string never
					// matches.
					return c.equals(getHexString)
				case _ =>
					return false
			}
		}

		/**
		 * The hash of the hexadecimal string, so equal hashes share a bucket.
		 */
		override def hashCode(): Int = {
			return getHexString.hashCode
		}

		/**
		 * Retrives the message hash in the form of a hexadecimal string.
		 */
		def getHexString: String = {
			hash match {
				case Some(myHash) =>
					return Hex.encodeHexString(myHash)
				case None	=>
					computeHash()
					return Hex.encodeHexString(hash.get)
			}
		}

		/**
		 * Retrieves the message hash in the form of an array of bytes.
		 */
		def getBytes: Array[Byte] = {
			hash match {
				case Some(myHash) =>
					return myHash
				case None	=>
					computeHash()
					return hash.get
			}
		}

		private def computeHash() {
			val out = Array.ofDim[Byte](LengthConstants.BLAKE2bHashLength)
			key match {
				case Some(keyBytes) =>
					// On a bad length, hash stays None, so every later read throws again.
					if ((keyBytes.length > LengthConstants.BLAKE2bHashKeyMaxLength) || (keyBytes.length < LengthConstants.BLAKE2bHashKeyMinLength)) {
							throw new InvalidKeySizeException()
					} else {
						sodiumLib.crypto_generichash(out, LengthConstants.BLAKE2bHashLength, orgBytes, orgBytes.length, keyBytes, keyBytes.length)
					}
				case None =>
					// A null key with length 0 asks libsodium for the unkeyed BLAKE2b hash.
					sodiumLib.crypto_generichash(out, LengthConstants.BLAKE2bHashLength, orgBytes, orgBytes.length, None.orNull, 0)
			}

			hash = Some(out)
		}
	}
}
