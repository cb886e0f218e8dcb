package ru.pelraro.logic.markdown.provider

import android.accounts.Account
import android.content.Context
import java.util.regex.Matcher
import java.util.regex.Pattern
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.markdown.variable.Variable

/** Gives the variable of the paths that its regex matches. */
abstract class RegexVariableProvider(regex: String, protected val context: Context) {

    private val pattern = Pattern.compile(regex)

    /** The active account, null when there is none. */
    protected val account: Account?
        get() = CommonDataManager.from(context).activeAccount

    protected abstract fun createVariable(matcher: Matcher): Variable

    /** The variable of a markdown text's variable path; null when the regex does not match it. */
    fun getVariable(path: String): Variable? {
        val matcher = pattern.matcher(path)
        return if (matcher.matches()) createVariable(matcher) else null
    }
}
