package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.BarPlace

/** Builds the action menu of a bar, in the order the actions are added. */
class ActionMenuBuilder(configuration: Configuration, barPlace: BarPlace) {

    private val actions = ArrayList<ActionMenu.Action>()

    fun addAction(action: Int, visibilityType: ActionMenu.VisibilityType, callback: () -> Unit) = apply {
        actions.add(ActionMenu.Action(action, visibilityType, callback))
    }

    fun build() = ActionMenu(actions)
}
