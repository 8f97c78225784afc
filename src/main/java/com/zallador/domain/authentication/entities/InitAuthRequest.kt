/*
 * Serializable request that starts authentication, naming the initiator, auth type and requested
 * token types.
 */
package com.zallador.domain.authentication.entities

import api.errors.AuthType
import api.errors.TokenType
import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be absent when decoding; the other three are required.
 */
@Serializable
data class InitAuthRequest(
    val wysiwys: String? = null,
    val initiatorId: String,
    val type: AuthType,
    val muid: String? = null,
    val language: String? = null,
    val requestedTokenTypes: List<TokenType>,
)
