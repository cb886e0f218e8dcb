package ru.pelraro.ui.fragments.mailbox

/** The actions of a bar, in their order: each its title, where it shows and what it does. */
class ActionMenu(val actions: List<Action>) {

    class Action(val title: Int, val visibilityType: VisibilityType, val callback: () -> Unit)

    enum class VisibilityType {
        ALWAYS_SHOWN
    }
}
