/*
 * Builds request bodies for commands sent to a tablet, where each instance pairs JSON text in
 * commandParam with a command type id. Callers either use a prebuilt constant or call a companion
 * factory. Each factory assembles the JSON with string templates and puts the caller's values into
 * quoted fields. Every constant and factory here uses the same type id.
 */
package dk.privifen.common.model.rest.request

/**
 * Both properties are plain strings, and the JSON shape of commandParam is set only by whichever
 * constant or factory built the instance.
 */
class TabletCommandRequest(val commandParam: String, val commandTypeId: String) {

    companion object {
        /**
         * Every constant and factory below uses this id, including requestBikeStatus, whose
         * payload CommandType is not Custom.
         */
        private const val TABLET_COMMAND_CUSTOM_ID = "20"

        /**
         * BLINK and UNDOCK need no arguments, so each is built once with the companion and then
         * reused, while the argument-free factories below create a new instance on every call.
         */
        val BLINK = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"BlinkLights\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        val UNDOCK = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"UndockBike\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)

        /**
         * Latitude and longitude are written as quoted strings through Double's toString, so 55.67
         * becomes "55.67", and Platform is fixed to android. This differs from blinkUndockLogin by
         * its Action name and by the added location, platform and version fields.
         */
        fun blinkLoginUndock(accessToken: String,
                             passwordHash: String,
                             passwordSalt: String,
                             languageIsoCode: String = "en",
                             latitude: Double,
                             longitude: Double,
                             version: String) = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", " +
                                "\"Action\": \"BlinkLoginUndock\", " +
                                "\"AccessToken\": \"$accessToken\", " +
                                "\"PasswordHash\": \"$passwordHash\", " +
                                "\"PasswordSalt\": \"$passwordSalt\", " +
                                "\"LanguageIsoCode\": \"$languageIsoCode\", " +
                                "\"Latitude\": \"$latitude\", " +
                                "\"Longitude\": \"$longitude\", " +
                                "\"Platform\": \"android\", " +
                                "\"Version\": \"$version\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)

        /**
         * Sends the same credential fields as login under Action BlinkUndockLogin, with
         * languageIsoCode defaulting to en.
         */
        fun blinkUndockLogin(accessToken: String,
                             passwordHash: String,
                             passwordSalt: String,
                             languageIsoCode: String = "en") = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", " +
                    "\"Action\": \"BlinkUndockLogin\", " +
                    "\"AccessToken\": \"$accessToken\", " +
                    "\"PasswordHash\": \"$passwordHash\", " +
                    "\"PasswordSalt\": \"$passwordSalt\", " +
                    "\"LanguageIsoCode\": \"$languageIsoCode\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)

        fun canReturnHere() = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"CanReturnHere\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        fun lockBike(accessToken: String) = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"LockBike\", \"AccessToken\": \"$accessToken\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        /**
         * Unlike the two blink variants, languageIsoCode has no default here, so every caller must
         * pass it.
         */
        fun login(accessToken: String, passwordHash: String, passwordSalt: String, languageIsoCode: String) = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"Login\", \"AccessToken\": \"$accessToken\", \"PasswordHash\": \"$passwordHash\", \"PasswordSalt\": \"$passwordSalt\", \"LanguageIsoCode\": \"$languageIsoCode\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        /**
         * Sends Action InteractionWithBikeFinished with Type Remote and carries no access token.
         */
        fun releaseBookingTicket() = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"InteractionWithBikeFinished\", \"Type\": \"Remote\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        /**
         * Uses a CommandType other than Custom and has no Action field, yet keeps the same type id
         * as the custom commands.
         */
        fun requestBikeStatus() = TabletCommandRequest(commandParam = "{\"CommandType\": \"GetLiveStatusTrack\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        fun returnBike(accessToken: String) = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"ReturnBike\", \"AccessToken\": \"$accessToken\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
        fun unlockBike(accessToken: String) = TabletCommandRequest(commandParam = "{\"CommandType\": \"Custom\", \"Action\": \"UnlockBike\", \"AccessToken\": \"$accessToken\"}", commandTypeId = TABLET_COMMAND_CUSTOM_ID)
    }
}
