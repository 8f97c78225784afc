package com.zallador.domain.authentication.entities

/**
 * All seven values are non-null strings that every implementation must supply.
 */
interface InitAuthResponse {
    val qrData: String
    val authId: String
    val accessTokenPush: String
    val accessTokenRead: String
    val nonce: String
    val cipherPublicKey: String
    val salt: String
}
