/*
 * Supplies the name part of the bad-karma sender's address for the /profile/bad_karma_sender/name
 * markdown variable.
 */
package ru.pelraro.logic.markdown.provider

import android.content.Context
import ru.pelraro.logic.content.ParsedAddress

class BadKarmaSenderNameVariable(context: Context) : BadKarmaSenderVariable("/profile/bad_karma_sender/name", context) {
    override fun extractValue(address: ParsedAddress): String? = address.name
}
