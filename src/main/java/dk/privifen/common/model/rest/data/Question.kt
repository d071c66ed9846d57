/*
 * Describes one question with its localized texts, its possible answers, and its type and status
 * as plain strings.
 */
package dk.privifen.common.model.rest.data

data class Question(
        val questionsId: Int,
        val localizedText: List<TextLocalized> ,
        val questionAnswers: List<Answer>,
        val questionType: String,
        val text: String,
        val status: String,
        val id: Int
)
