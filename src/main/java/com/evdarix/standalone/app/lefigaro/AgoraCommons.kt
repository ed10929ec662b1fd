/*
 * Holds the OAuth client settings for Agora as getters that each return a fixed string, including
 * a custom-scheme redirect URI.
 */
package com.evdarix.standalone.app.lefigaro

/**
 * Identifiants de connexion OAuth à Agora.
 */
object AgoraCommons {
    val clientId: String
        get() = "YOUR_CLIENT_ID"

    val client: String
        get() = "YOUR_CLIENT_NAME"

    val secretId: String
        get() = "YOUR_CLIENT_SECRET"

    val redirectUri: String
        get() = "examplegames://oauth/"
}
