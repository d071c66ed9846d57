/*
 * Gathers every sign-up field in one immutable value; the repeated email and password fields sit
 * beside the originals, and nothing here checks that they match.
 */
package dk.privifen.common.model.rest.request

data class SignUpRequest(
        val firstName : String,
        val lastName : String,
        val userName : String,
        val email : String,
        val emailRepeat : String,
        val phone : String,
        val phoneCountryCode : String,
        val password : String,
        val passwordRepeat : String,
        val subscribeToNewsletter : Boolean,
        val termsAccepted : Boolean,
        val subscriptionId : Int,
        val packageId : Int,
        val PackageAutoRecharge : Boolean
)
