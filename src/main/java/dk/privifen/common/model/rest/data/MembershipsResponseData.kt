/*
 * Groups the two lists of a memberships reply: the connected memberships and the available
 * membership types. Either list may be empty.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.ConnectedMembership
import dk.privifen.common.model.rest.data.enclosed.MembershipType

data class MembershipsResponseData(val connected: List<ConnectedMembership>,
                                   val availableTypes: List<MembershipType>)
