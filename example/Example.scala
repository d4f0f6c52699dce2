// Uses each job of the library once and prints its result. Run from the project's root:
//   mvn -q compile scala:script -DscriptFile=example/Example.scala -DaddToClasspath=target/classes
import com.github.miredex.francium._
import com.github.miredex.francium.encryption._
import com.github.miredex.francium.hashing._
import org.apache.commons.codec.binary.Hex.encodeHexString

/**
 * Keys come back as raw byte arrays, so they are hex-encoded for printing; the secret key from
 * this pair is reused below as the sender's key in the public-key example.
 */
val (publicKey, secretKey) = Key.generateKeyPair()
println(s"key pair: public ${encodeHexString(publicKey)}, secret ${encodeHexString(secretKey)}")
val key = Key.randomKey
println(s"key: ${encodeHexString(key)}")
val nonce = Nonce.randomNonce
println(s"nonce: ${encodeHexString(nonce)}")

val passwordHash = Password.hash("correct horse")
println(s"password hash: $passwordHash")
println(s"password verified: ${Password.verify(passwordHash, "correct horse")}")

/**
 * Decryption needs the same key and nonce, and getString yields an Option, so the next line prints
 * the plaintext wrapped in Some, or None if opening fails.
 */
val cipherHex = "attack at dawn".encrypt.withKey(key).withNonce(nonce).getCipherHex
println(s"secret-key cipher: $cipherHex")
println(s"secret-key decrypted: ${cipherHex.decrypt.withKey(key).withNonce(nonce).getString}")

val (bobPublicKey, bobSecretKey) = Key.generateKeyPair()
/**
 * Encrypts to Bob with his public key and this side's secret key; Bob opens it with the sender's
 * public key and his own secret key.
 */
val boxHex = "meet at noon".encrypt.withPublicKey(bobPublicKey).withSecretKey(secretKey)
  .withNonce(nonce).getCipherHex
println(s"public-key cipher: $boxHex")
val boxDecrypted = boxHex.decrypt.withPublicKey(publicKey).withSecretKey(bobSecretKey)
  .withNonce(nonce).getString
println(s"public-key decrypted: $boxDecrypted")

println(s"SHA-256: ${"abc".hashSHA256.getHexString}")
println(s"SHA-512: ${"abc".hashSHA512.getHexString}")
// The key is 16 ASCII bytes, the smallest size the keyed hash accepts, and the interpolation
// prints the digest through its toString.
println(s"keyed BLAKE2b: ${"abc".hashBLAKE2b.withKey("sixteen byte key")}")
