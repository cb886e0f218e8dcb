/*
 * Supplies the email part of the bad-karma sender's address for the
 * /profile/bad_karma_sender/email markdown variable.
 */
package ru.pelraro.logic.markdown.provider

import android.content.Context
import ru.pelraro.logic.content.ParsedAddress

class BadKarmaSenderEmailVariable(context: Context) : BadKarmaSenderVariable("/profile/bad_karma_sender/email", context) {
    override fun extractValue(address: ParsedAddress): String? = address.email
}
