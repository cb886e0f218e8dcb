/*
 * Builds the action menu for the toolbar shown over messages in a thread. It adds actions to an
 * ActionMenuBuilder according to the configured thread view mode, then builds the menu. Each added
 * action is always shown and forwards to the matching ToolbarActionListener callback.
 */
package ru.pelraro.ui.fragments.view

import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.BarPlace
import ru.pelraro.logic.content.PredefinedMenuAction
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.ActionMenu
import ru.pelraro.ui.fragments.mailbox.ActionMenuBuilder

class ThreadToolbarMenu {
    fun createActionMenu(
        dataManager: CommonDataManager,
        listener: ToolbarActionListener,
        configuration: Configuration,
        hideActions: Boolean
    ): ActionMenu {
        val builder =
            ActionMenuBuilder(configuration, BarPlace.MESSAGES_IN_THREAD_TOOLBAR)
        val mode = configuration.threadViewActionMode
        // Setting hideActions suppresses both groups, so with it set no actions are added here.
        if (mode.needShowFlagOnToolbar() && !hideActions) {
            builder.addAction(
                PredefinedMenuAction.FLAG.action,
                ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onFlagAction
            )
        }
        // With hideActions false, both mode checks true and no archive, actions are added as FLAG,
        // MOVE, SPAM, DELETE; ARCHIVE goes between SPAM and DELETE only when it is available.
        if (mode.needShowFunctionOnToolbar() && !hideActions) {
            builder.addAction(
                PredefinedMenuAction.MOVE.action,
                ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onMoveAction
            ).addAction(
                PredefinedMenuAction.SPAM.action,
                ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onSpamAction
            )
            if (dataManager.isArchiveAvailable) {
                builder.addAction(
                    PredefinedMenuAction.ARCHIVE.action,
                    ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onArchiveAction
                )
            }
            builder.addAction(
                PredefinedMenuAction.DELETE.action,
                ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onDeleteAction
            )
        }
        return builder.build()
    }
}
