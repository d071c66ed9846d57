package dk.privifen.mobile.config

/**
 * The localized text for an engine assist level, looked up by the level's number in the strings
 * loaded for the "AssistLevel" key. A level without an entry is shown as its number.
 */
fun formatAssistLevel(assistLevel: Int, localizedLevels: Map<String, String>): String =
    localizedLevels[assistLevel.toString()] ?: assistLevel.toString()
