package ru.pelraro.logic.content

/** Where a bar of actions stands. */
enum class BarPlace {
    MESSAGES_IN_THREAD_TOOLBAR
}
