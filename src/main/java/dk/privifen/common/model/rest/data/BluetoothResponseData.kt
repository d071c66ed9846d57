/*
 * Bundles a nullable command, name and trip id, with isValid checking the first two.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.BluetoothCommand

data class BluetoothResponseData(val bluetoothCommand: BluetoothCommand?,
                                 val bluetoothName: String?,
                                 val tripId: Int?) {
    fun isValid(): Boolean {
        val cmd = bluetoothCommand
        val name = bluetoothName
        // tripId is ignored here, so a null tripId still passes, while an empty or null name
        // fails.
        return cmd != null && cmd.isValid() && name != null && name.isNotEmpty()
    }
}
