/*
 * Pairs a membership type string with a StudentMembershipRequestData payload as one immutable
 * value.
 */
package dk.privifen.common.model.rest.request

import dk.privifen.common.model.rest.data.StudentMembershipRequestData

data class StudentMembershipRequest(
        val membershipType: String,
        val data: StudentMembershipRequestData
)
