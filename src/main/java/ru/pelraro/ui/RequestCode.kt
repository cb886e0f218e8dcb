package ru.pelraro.ui

/** The request codes of the results that the app's screens wait for. */
enum class RequestCode {
    LOGOUT, RECEIPT_VIEW_PAYMENT;

    fun id() = ordinal + 1
}
