/*
 * Serializable payload carrying a single email string for feedback contact.
 */
package com.zallador.data.feedback.remote.entities

import kotlinx.serialization.Serializable

@Serializable
data class ContactInfo(val email: String)
