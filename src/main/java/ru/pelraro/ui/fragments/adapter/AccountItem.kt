package ru.pelraro.ui.fragments.adapter

import android.text.TextUtils
import ru.pelraro.data.entities.MailboxProfile

/** An account of the header's list. */
data class AccountItem(val profile: MailboxProfile) {

    val login: String get() = profile.login

    /** The first and last name joined by a space, without the missing ones. */
    val fullName: String get() = TextUtils.join(" ", listOfNotNull(profile.firstName, profile.lastName).filter { it.isNotEmpty() })
}
