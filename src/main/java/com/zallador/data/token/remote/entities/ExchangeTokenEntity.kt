/*
 * Serializable carrier that decodes one required accessTokenAuth string and exposes it to the
 * domain layer as ExchangeTokenResponse.
 */
package com.zallador.data.token.remote.entities

import com.zallador.domain.authentication.entities.ExchangeTokenResponse
import kotlinx.serialization.Serializable

@Serializable
data class ExchangeTokenEntity(
    override val accessTokenAuth: String
) : ExchangeTokenResponse
