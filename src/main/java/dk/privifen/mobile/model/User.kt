/*
 * Holds the app-side user model, built from either of two server response shapes, and derives
 * display strings from it. Both factories map nullable server fields to fixed defaults. Only the
 * get-user path carries an active trip id and notification settings; the login path leaves these
 * at null and the false default. The address, phone and name helpers read only the stored fields
 * and return an empty string when the data is absent.
 */
package dk.privifen.mobile.model

import dk.privifen.common.model.rest.data.GetUserResponseData
import dk.privifen.common.model.rest.data.enclosed.Gender
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo

/**
 * The two notification flags fall back to notificationEnabledByDefault when not passed, which
 * fromLoginData relies on.
 */
class User(
    val userName: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String,
    val phoneCountryCode: String,
    val userId: Long,
    val activeTripId: Long?,
    val subscriptionId: Int,
    val gender: Gender?,
    val birthDate: String?,
    val addressInfo: UserAddressInfo?,
    val hasUnpaidInvoices: Boolean,
    val hasActiveCreditCard: Boolean,
    val emailValidation: ValidationModel,
    val phoneValidation: ValidationModel,
    val errorNotificationEnabled: Boolean = notificationEnabledByDefault,
    val warningNotificationEnabled: Boolean = notificationEnabledByDefault,
) {
    companion object {
        /**
         * Missing phone or country code becomes "", unknown unpaid-invoice status becomes false,
         * and unknown credit-card status becomes true. A missing userAppSettings, or a missing
         * flag inside it, turns notifications off.
         */
        fun fromGetUserData(getUserResponseData: GetUserResponseData): User {
            return User(
                getUserResponseData.userName,
                getUserResponseData.firstName,
                getUserResponseData.lastName,
                getUserResponseData.email,
                getUserResponseData.phone ?: "",
                getUserResponseData.phoneCountryCode ?: "",
                getUserResponseData.userId,
                getUserResponseData.activeTripId,
                getUserResponseData.subscriptionId,
                getUserResponseData.gender,
                getUserResponseData.birthDate,
                getUserResponseData.addressLocation,
                getUserResponseData.hasUnpaidInvoices ?: false,
                getUserResponseData.hasActiveCreditcard ?: true,
                ValidationModel(
                    isValidated = getUserResponseData.isEmailValidated,
                    isValidationSent = getUserResponseData.isEmailValidationSent,
                ),
                ValidationModel(
                    isValidated = getUserResponseData.isPhoneValidated,
                    isValidationSent = getUserResponseData.isPhoneValidationSent,
                ),
                getUserResponseData.userAppSettings?.errorPushNotification ?: notificationEnabledByDefault,
                getUserResponseData.userAppSettings?.warningPushNotification ?: notificationEnabledByDefault,
            )
        }

        /**
         * activeTripId is always null on this path, and both notification flags take the
         * constructor defaults.
         */
        fun fromLoginData(loginData: dk.privifen.common.model.rest.data.enclosed.User): User {
            return User(
                loginData.userName,
                loginData.firstName,
                loginData.lastName,
                loginData.email,
                loginData.phone ?: "",
                loginData.phoneCountryCode ?: "",
                loginData.userId,
                null,
                loginData.subscriptionId,
                loginData.gender,
                loginData.birthDate,
                loginData.addressLocation,
                loginData.hasUnpaidInvoices ?: false,
                loginData.hasActiveCreditcard ?: true,
                ValidationModel(
                    isValidated = loginData.isEmailValidated,
                    isValidationSent = loginData.isEmailValidationSent,
                ),
                ValidationModel(
                    isValidated = loginData.isPhoneValidated,
                    isValidationSent = loginData.isPhoneValidationSent,
                )
            )
        }

        const val notificationEnabledByDefault = false
    }

    /**
     * A request is allowed only until a validation message has been sent; isValidated is not
     * checked.
     */
    fun canUserRequestEmailValidation(): Boolean = !emailValidation.isValidationSent

    fun canUserRequestPhoneValidation(): Boolean = !phoneValidation.isValidationSent

    // Joins the non-blank parts with ", "
    private fun buildAddressString(list: List<String?>): String {
        // For example, ["DK", null, "Aarhus", " "] gives "DK, Aarhus".
        StringBuilder().apply {
            list.forEach { string ->
                if (!string.isNullOrBlank()) {
                    // The separator goes only before parts after the first kept one, so there is
                    // never a leading or trailing ", ".
                    if (this.isNotEmpty())
                        this.append(", ")
                    this.append(string)
                }
            }
            // apply is inline, so this return exits buildAddressString itself with the joined
            // text.
            return this.toString()
        }
    }

    fun getAddress(): String {
        // Parts run from country down to building identifier. A null addressInfo, or one where
        // every part is blank, yields "".
        return addressInfo?.run {
            buildAddressString(
                listOf(
                    country,
                    districtName,
                    city,
                    zipCode,
                    street,
                    streetBuildingIdentifier
                )
            )
        } ?: ""
    }

    fun getPhoneWithCode(): String {
        // For example, code "1" and phone "5550100" give "+15550100". If either part is blank, the
        // result is "" rather than a partial number.
        return if (phoneExist()) "+$phoneCountryCode$phone" else ""
    }

    fun getUserFullName(): String {
        // Blank names are not trimmed, so an empty lastName leaves a trailing space.
        return "$firstName $lastName"
    }

    fun getUserProfileLetter(): String {
        // Falls back to userName when firstName is empty. userName must then be non-empty, because
        // substring(0, 1) needs at least one character.
        val name = if (firstName.isNotEmpty()) firstName else userName
        return name.substring(0, 1)
    }

    val isEmailValidated: Boolean get() = emailValidation.isValidated
    
    val isPhoneValidated: Boolean get() = phoneValidation.isValidated

    private fun phoneExist(): Boolean {
        return phoneCountryCode.isNotBlank() && phone.isNotBlank()
    }
}
