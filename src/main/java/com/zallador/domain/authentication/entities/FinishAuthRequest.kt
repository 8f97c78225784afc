/*
 * Serializable request carrying the initiator ID and auth ID to finish authentication.
 */
package com.zallador.domain.authentication.entities

import kotlinx.serialization.Serializable

@Serializable
data class FinishAuthRequest(
    val initiatorId: String,
    val authId: String
)
