/*
 * Holds the signed-up user and the subscription payment order id, which is kept as a string.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.User

data class SignUpResponseData(
        val user: User,
        val subscriptionPaymentOrderId: String)
