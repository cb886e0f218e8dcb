/*
 * Base for markdown variables that read the current account's karma record and turn its stored
 * address into a string, with subclasses choosing which address field is returned.
 */
package ru.pelraro.logic.markdown.provider

import android.accounts.Account
import android.content.Context
import ru.pelraro.logic.content.ParsedAddress
import ru.pelraro.logic.karma.KarmaStorage
import ru.pelraro.logic.karma.KarmaStorage.KarmaRecord
import ru.pelraro.logic.markdown.variable.StringVariable
import ru.pelraro.logic.markdown.variable.Variable
import java.util.regex.Matcher

abstract class BadKarmaSenderVariable(regex: String, context: Context) : RegexVariableProvider(regex, context) {
    abstract fun extractValue(address: ParsedAddress): String?

    override fun createVariable(matcher: Matcher): Variable {
        // The account is copied to a local so that one value is both null-checked and used.
        val currentAccount: Account? = account
        return when {
            currentAccount != null -> {
                // Records are keyed by account name, and a missing record or a null field from
                // extractValue falls back to "undefined".
                val record: KarmaRecord? = KarmaStorage.from(context).entries[currentAccount.name]
                StringVariable(record?.let {
                    extractValue(ParsedAddress(it.address))
                } ?: "undefined")
            }
            else -> StringVariable("undefined")
        }
    }
}
