package dk.privifen.mobile.model

/**
 * Contains information required by a student membership service
 */
data class StudentMembership(val universityName: String?, val idNumber: String, val expirationDate: String,
                             val idFileUrl: String)
