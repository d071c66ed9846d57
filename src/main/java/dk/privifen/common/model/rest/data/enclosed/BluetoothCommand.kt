/*
 * Pairs a characteristic with a payload, both as strings.
 */
package dk.privifen.common.model.rest.data.enclosed

data class BluetoothCommand(
    val characteristic: String,

    val payload: String
) {

    fun isValid(): Boolean {
        // Checks only for emptiness, so whitespace-only values still pass.
        return characteristic.isNotEmpty() && payload.isNotEmpty()
    }

}
