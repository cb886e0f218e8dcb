/*
 * Answers the /profile/has_enabled_filters markdown variable from the account's
 * "account_has_filters" user data, using "undefined" when there is no account or no value.
 */
package ru.pelraro.logic.markdown.provider

import android.content.Context
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.logic.markdown.variable.BooleanVariable
import ru.pelraro.logic.markdown.variable.StringVariable
import ru.pelraro.logic.markdown.variable.Variable
import java.util.regex.Matcher

class HasEnabledFiltersVariable(context: Context, private val accountManager: AccountManagerWrapper) : RegexVariableProvider("/profile/has_enabled_filters", context) {
    override fun createVariable(matcher: Matcher): Variable {
        val currentAccount = account
        if (currentAccount != null) {
            val response = accountManager.getUserData(currentAccount, "account_has_filters")
            // Null or empty data counts as unknown. Any other text becomes a boolean through
            // toBoolean, so only "true", in any letter case, gives true.
            if (!response.isNullOrEmpty()) {
                return BooleanVariable(response.toBoolean())
            }
        }

        return StringVariable("undefined")
    }
}
