// Stand-in for se.simbio.encryption (not served by the registry): AES/CBC/PKCS5 with a PBKDF2 key made from the
// key and salt, Base64 text in and out; the *OrNull calls answer null when the text doesn't encrypt or decrypt.
package se.simbio.encryption

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class Encryption private constructor(private val key: String, private val salt: String, private val iv: ByteArray) {

    private fun cipher(mode: Int): Cipher {
        val spec = PBEKeySpec(key.toCharArray(), salt.toByteArray(Charsets.UTF_8), 1, 256)
        val secret = SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded, "AES")
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, secret, IvParameterSpec(iv)) }
    }

    fun encryptOrNull(data: String?): String? = try {
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data!!.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
    } catch (e: Exception) {
        null
    }

    fun decryptOrNull(data: String?): String? = try {
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    companion object {
        @JvmStatic
        fun getDefault(key: String, salt: String, iv: ByteArray): Encryption = Encryption(key, salt, iv)
    }
}
