package com.zallador.domain.authentication.entities

/**
 * Implementations must supply all four tokens, none of them nullable.
 */
interface FinishAuthResponse {
    val accessTokenAuth: String
    val accessTokenRead: String
    val accessTokenPush: String
    val refreshToken: String
}
