package ru.pelraro.ui.account

import android.content.Context
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.fragments.adapter.AccountItem

/** Loads the app's accounts and the active profile into the account header. */
class AccountsPresenter(
    private val view: AccountView,
    private val accountSelectionListener: AccountSelectionListener,
    private val context: Context
) {
    fun reset() {
        val dataManager = CommonDataManager.from(context)
        val active = dataManager.mailboxContext.profile
        view.setAccounts(dataManager.profiles.map { AccountItem(it) }, active?.login.orEmpty())
        view.setAccountInfo(active?.login.orEmpty(), active?.firstName, active?.lastName)
    }

    /** Makes the account the active one. */
    fun selectAccount(profile: MailboxProfile) = accountSelectionListener.onAccountSelected(profile)
}
