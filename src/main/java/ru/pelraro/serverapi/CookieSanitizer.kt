package ru.pelraro.serverapi

/** Keeps an account's cookies as the mail API sanitized them for a page. */
interface CookieSanitizer {

    fun loadCookies(login: String): List<Cookie>

    fun sanitizeCookies(login: String, page: String, callback: () -> Unit)
}
