/*
 * Card record holding a masked number, an active flag and string dates.
 */
package dk.privifen.common.model.rest.data.enclosed

data class CreditCard(
    val maskedCreditCard: String,

    val isActive: Boolean,

    val createDate: String,

    val expirationDate: String,

    val creditCardType: String
)
