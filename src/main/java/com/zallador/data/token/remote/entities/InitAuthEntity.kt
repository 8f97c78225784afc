/*
 * Kotlinx-serializable class holding seven nullable strings and exposing them through the
 * InitAuthResponse interface it implements.
 */
package com.zallador.data.token.remote.entities

import com.zallador.domain.authentication.entities.InitAuthResponse
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload missing any key still decodes, with that property
 * left null.
 */
@Serializable
data class InitAuthEntity(
    override val authId: String? = null,
    override val qrData: String? = null,
    override val salt: String? = null,
    override val nonce: String? = null,
    override val cipherPublicKey: String? = null,
    override val accessTokenPush: String? = null,
    override val accessTokenRead: String? = null
): InitAuthResponse
