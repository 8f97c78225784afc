/*
 * Serializable log attachment: its data as a string, plus an optional file name that defaults to
 * null.
 */
package com.zallador.data.feedback.remote.entities

import kotlinx.serialization.Serializable

@Serializable
data class Log(
    val data: String,
    val fileName: String? = null,
)
