package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.content.Context
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.MailboxContext

class MailboxContextImpl private constructor(override val profile: MailboxProfile) : MailboxContext {

    companion object {
        @JvmStatic
        fun create(account: Account, context: Context): MailboxContext = MailboxContextImpl(MailboxProfile(account.name))
    }
}
