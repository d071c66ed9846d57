/*
 * A postal address from country down to building; any part may be null.
 */
package dk.privifen.common.model.rest.data.enclosed

data class UserAddressInfo(
    val country: String?,
    val city: String?,
    val districtName: String?,
    val zipCode: String?,
    val street: String?,
    val streetBuildingIdentifier: String?
)
