/*
 * Pairs a feedback code's content text with its language code.
 */
package dk.privifen.common.model.rest.data.enclosed

data class UserFeedbackCode(val languageCode: String, val content: String)
