package ru.pelraro.ui.fragments.view

/** Acts on the message that a thread toolbar belongs to. */
interface ToolbarActionListener {

    fun onFlagAction()

    fun onMoveAction()

    fun onSpamAction()

    fun onArchiveAction()

    fun onDeleteAction()
}
