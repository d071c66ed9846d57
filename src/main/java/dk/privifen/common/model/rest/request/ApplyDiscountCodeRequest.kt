/*
 * Pairs a membership type string with its discount code request data.
 */
package dk.privifen.common.model.rest.request

import dk.privifen.common.model.rest.data.ApplyDiscountCodeRequestData

data class ApplyDiscountCodeRequest(
    val membershipType: String,
    val data: ApplyDiscountCodeRequestData
)
