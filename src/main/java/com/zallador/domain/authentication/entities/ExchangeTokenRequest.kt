/*
 * Serializable request pairing an initiator ID with a refresh token.
 */
package com.zallador.domain.authentication.entities

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeTokenRequest(
    val initiatorId: String,
    val refreshToken: String
)
