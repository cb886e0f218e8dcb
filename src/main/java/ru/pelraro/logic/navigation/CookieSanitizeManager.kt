/*
 * Keeps per-account cookies in the authenticator's "safe_cookies" user data and refreshes them
 * through a server command. sanitizeCookies loads the stored cookies and sends them with the page
 * to GetSanitizedCookiesCommand. When the command completes, the returned list is stored joined by
 * newlines, or an analytics error is reported when the list is empty or the command failed, and
 * then the caller's callback runs. loadCookies reverses that storage format, so the writer and the
 * reader must keep the newline separator in step.
 */
package ru.pelraro.logic.navigation

import android.accounts.Account
import android.content.Context
import java.net.HttpCookie
import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsAware
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.cmd.server.GetSanitizedCookiesCommand
import ru.pelraro.logic.content.impl.MailboxContextImpl
import ru.pelraro.mailbox.cmd.CommandExecutors
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.serverapi.Cookie
import ru.pelraro.serverapi.CookieSanitizer
import ru.pelraro.serverapi.statusOK
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "CookieSanitizeManager")
class CookieSanitizeManager(val context: Context) : CookieSanitizer {

    override fun loadCookies(login: String): List<Cookie> {
        val account = buildAccount(login)
        val authenticator = Authenticator.from(context)
        val cookies: String? = authenticator.getUserData(account, "safe_cookies")
        // Each stored line is parsed by HttpCookie.parse, which can yield several cookies per
        // line. For example, "a=1\nb=2" gives two Cookie objects, and missing user data gives an
        // empty list. httpOnly comes from a case-insensitive search of the raw line.
        return cookies?.split("\n")?.flatMap { cookie ->
            HttpCookie.parse(cookie).map { httpCookie ->
                Cookie(
                    name = httpCookie.name,
                    value = httpCookie.value,
                    domain = httpCookie.domain,
                    secure = httpCookie.secure,
                    httpOnly = cookie.contains("httponly", ignoreCase = true)
                )
            }
        } ?: emptyList()

    }

    override fun sanitizeCookies(login: String, page: String, callback: () -> Unit) {
        refreshCookies(login, page, callback)
    }

    private fun refreshCookies(login: String, page: String, callback: () -> Unit) {
        Log.getLog(CookieSanitizeManager::class).d("refresh cookies for $login")
        sendSanitized(login, page) { cookies ->
            saveCookies(cookies, login)
            callback()
        }
    }

    private fun saveCookies(cookies: List<String>, login: String) {
        // An empty list covers both a failed command and a server reply with no cookies, and in
        // either case the previously stored cookies stay in place.
        if (cookies.isEmpty()) reportSanitizeError() else storeCookies(login, cookies.joinToString(separator = "\n"))
    }

    private fun storeCookies(login: String, value: String?) {
        if (value != null) {
            val account = buildAccount(login)
            Authenticator.from(context).setUserData(account, "safe_cookies", value)
        }
    }

    @Analytics
    private fun reportSanitizeError() {
        val params: Map<String, String> = mutableMapOf()
        // The event is logged only when the context does not implement AnalyticsAware, and it is
        // sent with an empty parameter map.
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("Sanitize_Cookie_Error", params)
        }
    }

    private fun sendSanitized(login: String, page: String, callback: (List<String>) -> Unit) {
        val mailboxContext = MailboxContextImpl.create(buildAccount(login), context)
        val cookies = loadCookies(login)
        GetSanitizedCookiesCommand(context, mailboxContext, page, cookies)
            .execute(Locator.locate(context, ArbiterService::class.java))
            .observe(
                CommandExecutors.observerExecutor(),
                object : ObservableFuture.CommandObserver<Any>() {
                    override fun onError(exception: Exception) {
                        callback(emptyList())
                    }

                    // Cancellation calls no callback, so saving, error reporting and the caller's
                    // callback are all skipped.
                    override fun onCancelled() {}

                    override fun onDone(statusOrResult: Any?) {
                        callback(parseCommandResult(statusOrResult))
                    }
                })
    }

    private fun parseCommandResult(any: Any?): List<String> {
        // A successful status is taken to be CommandStatus.OK carrying a
        // GetSanitizedCookiesCommand.Result, and anything else yields an empty list.
        return if (statusOK(any)) {
            ((any as CommandStatus.OK<*>).data as GetSanitizedCookiesCommand.Result).cookies
        } else {
            emptyList()
        }
    }

    private fun buildAccount(login: String) = Account(login, Authenticator.ACCOUNT_TYPE)
}
