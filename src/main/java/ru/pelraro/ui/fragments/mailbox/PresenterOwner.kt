package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.content.ErrorDelegate

/** A presenter that runs access events for itself. */
interface PresenterOwner<T : PresenterOwner<T>> {
    val accessorComponent: AccessorComponent
    val errorDelegate: ErrorDelegate
}
