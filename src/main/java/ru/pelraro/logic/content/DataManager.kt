package ru.pelraro.logic.content

import ru.pelraro.logic.plates.taxi.TaxiHolder
import ru.pelraro.ui.fragments.mailbox.PresenterAccessEvent

/** The app's active account and its mailbox. */
interface DataManager {

    /** The login of the active account, null when the app has none. */
    val activeLogin: String?

    val mailboxContext: MailboxContext

    fun addMailboxListener(listener: MailboxListener)

    fun removeMailboxListener(listener: MailboxListener)

    /**
     * Finds where the message's taxi address lies and whether the app of [packageName] is
     * installed, and hands that to the event's call handler on the main thread.
     */
    fun loadTaxiAddresses(packageName: String, msgId: String, metaTaxi: MetaTaxi, event: PresenterAccessEvent<*, TaxiAddressesListener>)

    interface TaxiAddressesListener {
        fun onTaxiHolderReady(holder: TaxiHolder)
    }

    interface MailboxListener {
        fun onMailboxContextChanged(mailboxContext: MailboxContext)
    }
}
