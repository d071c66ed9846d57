package dk.privifen.mobile.config

// Id of objects that have no id.
private const val OBJECT_WITHOUT_ID = -1

object ConfigIdFilter {

    /** Java reaches this object as ConfigIdFilter.Companion as well as INSTANCE. */
    @JvmField
    val Companion: ConfigIdFilter = this

    fun isBlocked(id: Int, config: AppConfig): Boolean {
        // Whitespace is stripped so that "1; 2" matches the same ids as "1;2".
        val configIds = config.hideStationsWithIds.replace("\\s".toRegex(), "")
        val ids = configIds.split(";")
        // Objects with no id are never blocked, whatever the list holds.
        return if (id == OBJECT_WITHOUT_ID) {
            false
        } else {
            ids.contains(id.toString())
        }
    }
}
