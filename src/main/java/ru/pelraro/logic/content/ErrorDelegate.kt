package ru.pelraro.logic.content

/** Handles the errors of a screen's presenters. */
interface ErrorDelegate {
    fun onAccessError(e: AccessibilityException)
}
