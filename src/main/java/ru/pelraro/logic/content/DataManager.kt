package ru.pelraro.logic.content

/** The app's active account and its mailbox. */
interface DataManager {

    /** The login of the active account, null when the app has none. */
    val activeLogin: String?

    val mailboxContext: MailboxContext

    fun addMailboxListener(listener: MailboxListener)

    fun removeMailboxListener(listener: MailboxListener)

    interface MailboxListener {
        fun onMailboxContextChanged(mailboxContext: MailboxContext)
    }
}
