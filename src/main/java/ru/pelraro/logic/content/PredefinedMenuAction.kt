package ru.pelraro.logic.content

import com.my.mail.R

/** The actions that menus offer; [action] is the title of each. */
enum class PredefinedMenuAction(val action: Int) {
    FLAG(R.string.action_flag),
    MOVE(R.string.action_move),
    SPAM(R.string.action_spam),
    ARCHIVE(R.string.action_archive),
    DELETE(R.string.action_delete)
}
