/*
 * Wraps a result, and isSuccess is true whenever that result is non-null.
 */
package dk.privifen.mobile.model

data class ErrandResult<out T>(val result: T) {

    val isSuccess: Boolean
        get() = this.result != null
}
