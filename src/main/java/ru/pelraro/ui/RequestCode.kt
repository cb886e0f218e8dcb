package ru.pelraro.ui

/** The request codes of the results that the app's screens wait for. */
enum class RequestCode {
    LOGOUT;

    fun id() = ordinal + 1
}
