/*
 * Invoice line where quantity is a String while totalCost is a Double.
 */
package dk.privifen.common.model.rest.data.enclosed

data class InvoiceProduct(
    val InvoiceId: Long,

    val quantity: String,

    val name: String,

    val totalCost: Double,

    val createDate: String
)
