/*
 * One cookie that CookieSanitizer loads for an account; its domain may be null.
 */
package ru.pelraro.serverapi

data class Cookie(val name: String, val value: String, val domain: String?, val secure: Boolean, val httpOnly: Boolean)
