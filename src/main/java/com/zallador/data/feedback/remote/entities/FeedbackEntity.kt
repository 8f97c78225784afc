/*
 * Serializable feedback payload holding only the ticket identifier string.
 */
package com.zallador.data.feedback.remote.entities

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackEntity(val ticketId: String)
