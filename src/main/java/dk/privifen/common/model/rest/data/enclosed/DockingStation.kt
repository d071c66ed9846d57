/*
 * Station record holding a nested Location plus its id, name, status and installed point count.
 */
package dk.privifen.common.model.rest.data.enclosed

data class DockingStation(
    val dockingStationId: Int,

    val name: String,

    val status: String,

    val installedPoints: Int,

    val location: Location
)
