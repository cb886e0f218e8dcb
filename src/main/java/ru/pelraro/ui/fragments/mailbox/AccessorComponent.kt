package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.content.AccessHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.ErrorDelegate

/** Runs the access events of a screen's presenters; what fails goes to the error delegate. */
class AccessorComponent(private val errorDelegate: ErrorDelegate) {

    fun access(event: PresenterAccessEvent<*, *>) {
        try {
            event.access(AccessHolder())
        } catch (e: AccessibilityException) {
            errorDelegate.onAccessError(e)
        }
    }
}
