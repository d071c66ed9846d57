/*
 * Holds one user's profile: names, contact details, subscription and user ids, optional gender,
 * birth date and address, nullable billing flags, and separate validated and validation-sent flags
 * for email and phone.
 */
package dk.privifen.common.model.rest.data.enclosed

data class User(
    val userName: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String?,
    val phoneCountryCode: String?,
    val subscriptionId: Int,
    val userId: Long,
    val createDate: String?,
    val gender: Gender?,
    val birthDate: String?,
    val addressLocation: UserAddressInfo?,
    val hasUnpaidInvoices: Boolean?,
    val hasActiveCreditcard: Boolean?,
    val isEmailValidated: Boolean,
    val isPhoneValidated: Boolean,
    val isEmailValidationSent: Boolean,
    val isPhoneValidationSent: Boolean,
)
