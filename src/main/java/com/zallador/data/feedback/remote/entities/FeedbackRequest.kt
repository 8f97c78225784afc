/*
 * Serializable feedback payload bundling contact details, description text, an attached log and
 * system info as a string.
 */
package com.zallador.data.feedback.remote.entities

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackRequest(
    val contactInfo: ContactInfo,
    val description: String,
    val log: Log,
    val systemInfo: String,
)
