/*
 * Returns two values that the code holds only in encrypted form, decrypting them on each call. The
 * password is the key wrapped in fixed prefix and suffix text, used with a fixed salt and IV. When
 * decryption fails, decryptOrNull gives null and the getters return an empty string instead.
 */
package com.evdarix.standalone.app.lefigaro.utils

import se.simbio.encryption.Encryption

object EncryptionUtils {
    private val IV = ByteArray(16)
    private const val SALT = "mYCu5t0Ms41t"

    private fun encrypt(data: String, key: String): String? {
        val crypt = Encryption.getDefault(buildPassword(key), SALT, IV)
        return crypt.encryptOrNull(data)
    }

    private fun decrypt(encryptedText: String, key: String): String? {
        val crypt = Encryption.getDefault(buildPassword(key), SALT, IV)
        return crypt.decryptOrNull(encryptedText)
    }

    private fun buildPassword(key: String) = "pR3F1x_${key}_5uFiX"

    //region Obfuscated strings/values

    fun getSomethingImportant(): String {
        val encrypted = "EAMcwckeehCB5ULqMoHGz1IEhKHYSIXRopfWr6BDkUskPTs8kG62f4bAPVXO8t6nH6pGphNnMxuA\n/JwKRbxfqw==\n"
        val EXTRA = "n0Th1nG2SeEh3rE"
        return EncryptionUtils.decrypt(encrypted, EXTRA) ?: ""
    }

    fun getAnotherImportantThing(): String {
        val encrypted = "mMKHQWW7dgHhtB1jl59EGVB7v5RfW3O30yEp67uGtGw=\n"
        val EXTRA = "n0Th1nG2SeEh3rE"
        return EncryptionUtils.decrypt(encrypted, EXTRA) ?: ""
    }

    //endregion

}
