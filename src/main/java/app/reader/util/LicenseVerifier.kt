/*
 * Checks at runtime that the host application holds a license key signed for its own package name.
 * verifyLicense reads a Base64 public key from string resources and the license key from manifest
 * meta-data, builds a message from the package name, and checks the key as an RSA signature over
 * that message. Every failure ends in a LicenseException rather than a return value, so callers
 * must catch it to carry on.
 */
package app.reader.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import com.evdarix.onereader.R
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

internal object LicenseVerifier {
    private const val TAG = "i"

    class LicenseException(message: String) : Exception(message)

    fun verifyLicense(context: Context) {
        val publicKey = context.getString(R.string.public_key_base_64)
        val packageName = context.packageName

        /**
         * A missing package entry is logged and rethrown as a LicenseException.
         */
        val applicationInfo = try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.e(TAG, exception.toString(), exception)
            throw LicenseException("Application not allowed to use Acme reader. Please contact support (support@acme.example).")
        }

        /**
         * Null metaData and an absent key both lead to the missing-key exception.
         */
        val licenseKey = applicationInfo.metaData?.getString("com.evdarix.pdfreader.licencekey")
            ?: throw LicenseException("API key is missing in your manifest. Please contact support (support@acme.example).")

        /**
         * For package a.b.c the signed message is "a.b.c ~ abc".
         */
        val message = "$packageName ~ ${packageName.replace(".", "")}"

        /**
         * Malformed Base64, a bad key spec or any other verification error is logged and treated
         * as unverified.
         */
        val verified = try {
            verifySignature(message, licenseKey, publicKey)
                .also { Log.e("verified", "$it") }
        } catch (exception: Exception) {
            Log.e(TAG, exception.toString(), exception)
            false
        }

        if (!verified) {
            throw LicenseException("Application not allowed to use Acme reader. Please contact support (support@acme.example).")
        }
    }

    /**
     * Returns true only when signature is a valid SHA512withRSA signature over the bytes of data
     * under the X.509-encoded RSA public key. Decoding and key errors propagate as exceptions to
     * the caller.
     */
    private fun verifySignature(data: String, signature: String, base64PublicKey: String): Boolean {
        // Convert public key, signature, and data strings to byte arrays
        val publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        // Kotlin's toByteArray encodes as UTF-8, so the signer must have signed the same UTF-8
        // bytes.
        val dataBytes = data.toByteArray()

        // Generate the public key object
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)

        // Create a signature verifier object and initialize it with the public key
        val signatureVerifier = Signature.getInstance("SHA512withRSA")
        signatureVerifier.initVerify(publicKey)

        // Update the data to be verified and check the signature
        signatureVerifier.update(dataBytes)
        return signatureVerifier.verify(signatureBytes)
    }
}
