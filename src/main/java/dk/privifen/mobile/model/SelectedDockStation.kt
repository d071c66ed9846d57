package dk.privifen.mobile.model

/**
 * A wrapper class to indicate the reason for finding a dock station
 */
data class SelectedDockStation constructor(val station: DockStation?, val reason: StationSelectionReason)
