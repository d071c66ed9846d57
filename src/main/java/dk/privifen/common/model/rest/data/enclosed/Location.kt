/*
 * Holds coordinates together with country, city and street text.
 */
package dk.privifen.common.model.rest.data.enclosed

data class Location(
    val latitude: Double,
    val longitude: Double,
    val country: String,
    val city: String,
    val street: String
) {
    /**
     * Rebuilt on every read and leaves out country, so city "A" and street "B" give "A, B".
     */
    val address: String get() = "$city, $street"
}
