/*
 * Holds one payment order row: ids, amount, creation date and two status strings.
 */
package dk.privifen.common.model.rest.data.enclosed

data class SinglePaymentListItem(
    val paymentOrderId: Long,
    val shopOrderId: String,
    val amount: Double,
    val createDate: String,
    val status: String,
    val paymentStatus: String?,
) {
    /**
     * Case-sensitive exact match, so a null paymentStatus gives false.
     */
    fun isUnpaid() = "Unpaid" == paymentStatus
}
