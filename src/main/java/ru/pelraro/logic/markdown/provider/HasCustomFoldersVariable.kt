/*
 * Answers the /profile/has_custom_folders markdown variable with whether the cached folder list
 * holds any non-system folder, or "undefined" when no account is set.
 */
package ru.pelraro.logic.markdown.provider

import android.content.Context
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.markdown.variable.BooleanVariable
import ru.pelraro.logic.markdown.variable.StringVariable
import ru.pelraro.logic.markdown.variable.Variable
import java.util.regex.Matcher

class HasCustomFoldersVariable(context: Context) : RegexVariableProvider("/profile/has_custom_folders", context) {
    override fun createVariable(matcher: Matcher): Variable =
        when {
            account != null -> {
                val folders = CommonDataManager.from(context)
                    .cache
                    .foldersCache
                    .folders
                // An empty cache gives false, not "undefined", because any() on an empty list is
                // false.
                BooleanVariable(folders.any { !it.isSystem })
            }
            else -> StringVariable("undefined")
        }
}
