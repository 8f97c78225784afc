package com.zallador.domain.authentication.entities

/**
 * All seven values may be null: a reply carries the tokens or an authId, not always both.
 */
interface InitAuthResponse {
    val qrData: String?
    val authId: String?
    val accessTokenPush: String?
    val accessTokenRead: String?
    val nonce: String?
    val cipherPublicKey: String?
    val salt: String?
}
