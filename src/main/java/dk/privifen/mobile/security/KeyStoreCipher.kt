/*
 * Encrypts and decrypts byte arrays with a 16-byte AES key that is kept only in wrapped form. An
 * RSA key pair in the Android KeyStore wraps the key, and KeyStorage holds the wrapped bytes.
 * Every encrypt or decrypt call goes through getSecretKey. On first use it creates the RSA pair
 * and then a fresh AES key; after that, it unwraps the stored bytes with the private key on every
 * call.
 */
package dk.privifen.mobile.security

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.crypto.Crypter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
internal class KeyStoreCipher(private val storage: KeyStorage, private val context: Context) : Crypter {

    private val logger: Logger = LoggerFactory.getLogger(KeyStoreCipher::class.java)

    /**
     * load(null) must run before any getEntry call; the AndroidKeyStore instance takes no stream
     * or password.
     */
    private val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore").apply {
        load(null)
    }

    companion object {

        // RSA cipher provider for keys held in the Android KeyStore, chosen by API level
        private val keyStoreProvider = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            "AndroidOpenSSL"
        } else {
            "AndroidKeyStoreBCWorkaround"
        }
    }

    override fun encrypt(input: ByteArray): ByteArray = runAesEcb(input, Cipher.ENCRYPT_MODE)

    override fun decrypt(encrypted: ByteArray): ByteArray = runAesEcb(encrypted, Cipher.DECRYPT_MODE)

    private fun runAesEcb(inputBytes: ByteArray, mode: Int): ByteArray {
        // A new cipher is made on every call and needs the BC provider to be registered. PKCS7
        // pads to 16-byte blocks, so 20 input bytes encrypt to 32, and 16 bytes also encrypt to 32
        // because a whole padding block is added.
        val keyInstance = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
        keyInstance.init(mode, getSecretKey())
        return keyInstance.doFinal(inputBytes)
    }

    private fun generateRsaKey() {
        logger.log("generateRsaKey()")

        val now = Calendar.getInstance()
        val endOfTime = Calendar.getInstance()
        // The self-signed certificate for the pair is valid from now until 100 years later.
        endOfTime.add(Calendar.YEAR, 100)

        val keyPairSpec = KeyPairGeneratorSpec.Builder(context)
                .setAlias("GoBike18")
                .setSubject(X500Principal("CN=KeyOwner18"))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(now.time)
                .setEndDate(endOfTime.time)
                .build()

        val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore").apply {
            initialize(keyPairSpec)
        }

        generator.generateKeyPair()
    }

    private fun generateAndStoreSecretKey() {
        logger.log("generateAndStoreSecretKey()")

        val keyBytes = ByteArray(16)
        SecureRandom().nextBytes(keyBytes)

        val encryptedKeyBase64 = rsaEncrypt(keyBytes)

        storage.store(encryptedKeyBase64)
    }

    private fun getSecretKey(): SecretKeySpec {
        // Order matters here. The RSA pair must exist before generateAndStoreSecretKey runs,
        // because rsaEncrypt reads the certificate stored under the same alias.
        if (!storage.isStored()) {
            generateRsaKey()
            generateAndStoreSecretKey()
        }

        val bytes = rsaDecrypt(storage.load())

        return SecretKeySpec(bytes, "AES")
    }

    private fun rsaDecrypt(encryptedBytes: ByteArray): ByteArray {
        // If the alias has no entry, getEntry returns null and this cast throws.
        val privateKeyEntry = keyStore.getEntry("GoBike18", null) as KeyStore.PrivateKeyEntry
        val output = Cipher.getInstance("RSA/ECB/PKCS1Padding", keyStoreProvider).apply {
            init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)
        }
        val cipherInputStream = CipherInputStream(ByteArrayInputStream(encryptedBytes), output)

        // readBytes drains the stream, and the RSA decryption runs once the input ends, giving
        // back the 16 stored key bytes.
        val values = cipherInputStream.readBytes()

        cipherInputStream.close()

        return values
    }

    private fun rsaEncrypt(bytes: ByteArray): ByteArray {
        val privateKeyEntry = keyStore.getEntry("GoBike18", null) as KeyStore.PrivateKeyEntry
        val input = Cipher.getInstance("RSA/ECB/PKCS1Padding", keyStoreProvider).apply {
            init(Cipher.ENCRYPT_MODE, privateKeyEntry.certificate.publicKey)
        }

        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, input)
        cipherOutputStream.write(bytes)
        // close() finishes the cipher, and the RSA output is written only then; reading the buffer
        // before closing would yield no bytes.
        cipherOutputStream.close()
        return outputStream.toByteArray()
    }

}
