package ru.pelraro.logic.content

/** What a presenter wanted to reach is no longer there. */
class AccessibilityException(message: String) : Exception(message)
