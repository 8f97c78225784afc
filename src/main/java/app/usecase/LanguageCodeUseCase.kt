/*
 * Reduces the default locale's language to cs, sk or en, ignoring the task input.
 */
package app.usecase

import app.pipeline.DefaultInstance
import app.pipeline.TaskRunner

class LanguageCodeUseCase(private val repository: LocalStorage) :
    TaskRunner<DefaultInstance, String>() {
    override suspend fun runTask(input: DefaultInstance): String {
        return when (val lang = repository.loadLanguage()) {
            "cs", "sk" -> lang
            else -> "en" // any other language falls back to English
        }
    }
}
