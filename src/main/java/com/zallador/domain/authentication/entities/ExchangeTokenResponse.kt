/*
 * Response contract exposing a non-null auth access token after exchange.
 */
package com.zallador.domain.authentication.entities

interface ExchangeTokenResponse {
   val accessTokenAuth: String
}
