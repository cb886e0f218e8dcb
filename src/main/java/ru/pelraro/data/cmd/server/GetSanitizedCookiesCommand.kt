/*
 * Sends the mailbox's login, the page and its cookies as a JSON body, and reads back a JSON array
 * of strings, kept in the server's order.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.Cookie

/** Asks the mail API which of the mailbox's cookies belong to the page, as Set-Cookie strings. */
class GetSanitizedCookiesCommand(context: Context, mailboxContext: MailboxContext, page: String, cookies: List<Cookie>)
    : NetworkCommand<GetSanitizedCookiesCommand.Params>(context, Params(mailboxContext.profile.login, page, cookies)) {

    override fun path() = "cookies/sanitize"

    override fun body(): JSONObject = JSONObject()
        .put("login", params.login)
        .put("page", params.page)
        .put("cookies", JSONArray(params.cookies.map {
            // Each cookie becomes an object with name, value and domain and the secure and
            // httpOnly flags.
            JSONObject().put("name", it.name).put("value", it.value).put("domain", it.domain)
                .put("secure", it.secure).put("httpOnly", it.httpOnly)
        }))

    override fun parse(answer: JSONObject): Result {
        val cookies = answer.getJSONArray("cookies")
        // A missing cookies array throws JSONException; an empty one gives an empty list.
        return Result((0 until cookies.length()).map { cookies.getString(it) })
    }

    data class Params(val login: String, val page: String, val cookies: List<Cookie>)

    data class Result(val cookies: List<String>)
}
