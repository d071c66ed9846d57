package dk.privifen.mobile.analytics

/**
 * App start timing: GobikeApp stamps [timestamp] when the process starts, and the first map that
 * shows its stations logs the time since then once and turns [isEnabled] off.
 */
class AppState {
    companion object {
        var timestamp: Long = 0L

        var isEnabled: Boolean = true
    }
}
