package dk.privifen.common.model.rest.data

/** The account status of the identity a failed login named; compared with UserStatus values. */
data class GetUserStatusResponseData(val status: Int)
