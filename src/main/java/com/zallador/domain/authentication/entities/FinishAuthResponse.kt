package com.zallador.domain.authentication.entities

/**
 * Each of the four tokens may be null when the reply leaves it out.
 */
interface FinishAuthResponse {
    val accessTokenAuth: String?
    val accessTokenRead: String?
    val accessTokenPush: String?
    val refreshToken: String?
}
