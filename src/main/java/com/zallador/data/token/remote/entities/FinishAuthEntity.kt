/*
 * Serializable carrier for up to four optional tokens, exposed to the domain layer as
 * FinishAuthResponse.
 */
package com.zallador.data.token.remote.entities

import com.zallador.domain.authentication.entities.FinishAuthResponse
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so decoding still succeeds when any of the tokens is missing from
 * the input.
 */
@Serializable
data class FinishAuthEntity(
    override val accessTokenAuth: String? = null,
    override val accessTokenPush: String? = null,
    override val accessTokenRead: String? = null,
    override val refreshToken: String? = null
) : FinishAuthResponse
