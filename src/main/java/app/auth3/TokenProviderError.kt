/*
 * Token-provider error codes for kotlinx.serialization; each constant is encoded as its SerialName
 * text, which incoming strings must match exactly.
 */
package app.auth3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.domain.authentication.error.TokenProviderError")
enum class TokenProviderError(key: String) {
  /**
   * key is not a val, so it is never kept; only the SerialName values matter.
   */
  @SerialName("requestedTokenNonRefreshable")
  NON_REFRESHABLE("requestedTokenNonRefreshable"),
  @SerialName("invalidRefreshToken")
  INVALID_REFRESH_TOKEN("invalidRefreshToken"),
  @SerialName("networkingError")
  NETWORKING("networkingError"),
  @SerialName("unauthorised")
  UNAUTHORISED("unauthorised"),
  @SerialName("malformedRequest")
  MALFORMED_REQUEST("malformedRequest"),
  @SerialName("generalError")
  GENERAL_ERROR("generalError")
  ;
}
