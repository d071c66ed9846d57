/*
 * Data class wrapping a list of Question items, with equality comparing that list.
 */
package dk.privifen.common.model.rest.data

data class DeleteSuggestionData(val questions: List<Question>)
