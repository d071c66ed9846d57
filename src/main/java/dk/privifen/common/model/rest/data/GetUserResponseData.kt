package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.Gender
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo
import dk.privifen.common.model.rest.data.enclosed.UserAppSettings

/**
 * The phone and phoneCountryCode fields are both null when the user has no phone. The
 * hasUnpaidInvoices and HasActiveCreditcard flags are nullable, so callers must treat null apart
 * from false. The birthDate and userId values are kept as received, without parsing or checks.
 */
data class GetUserResponseData(
    /**
     * User's username.
     */
    val userName: String,

    /**
     * User's first name.
     */
    val firstName: String,

    /**
     * User's ID.
     */
    val userId: Long,

    /**
     * User's last name.
     */
    val lastName: String,

    /**
     * User's email.
     */
    val email: String,

    /**
     * User's phone number. If no phone -> `null`.
     */
    val phone: String?,

    /**
     * User's phone country code.
     * If no phone -> `null`
     */
    val phoneCountryCode: String?,

    /**
     * If user has an active trip -> that trip id. If not -> `null`.
     */
    val activeTripId: Long?,

    val subscriptionId: Int,

    /**
     * [Gender] User's gender. If no answer -> `null`.
     */
    val gender: Gender?,

    /**
     * User's birth date. If not answered -> `null`.
     */
    val birthDate: String?,

    val addressLocation: UserAddressInfo?,
    val hasUnpaidInvoices: Boolean?,
    val hasActiveCreditcard: Boolean?,
    val isEmailValidated: Boolean,
    val isPhoneValidated: Boolean,
    val isEmailValidationSent: Boolean,
    val isPhoneValidationSent: Boolean,
    val userAppSettings: UserAppSettings?,
)
