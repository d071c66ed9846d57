/*
 * Carries a student membership request: university name, ID number, expiry date and uploaded ID
 * file URL.
 */
package dk.privifen.common.model.rest.data

data class StudentMembershipRequestData(
    val universityName: String?,
    val idNumber: String,
    val expirationDate: String,
    val idFileUrl: String,
)
