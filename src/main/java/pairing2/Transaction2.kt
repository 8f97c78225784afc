/*
 * Plain data class whose custom toString labels the output Transaction rather than Transaction2.
 */
package pairing2

import api.errors.TokenType

data class Transaction2(
    val authId: String,
    val tokenType: List<TokenType>,
    val deviceAddress: String
) {
    override fun toString(): String =
        "Transaction(authId=$authId, tokenType=$tokenType, deviceAddress=$deviceAddress)"
}
