package ru.pelraro.ui.account

import ru.pelraro.ui.fragments.adapter.AccountItem

/** What the account header's presenter shows. */
interface AccountView {

    fun setAccountInfo(login: String, firstName: String?, lastName: String?)

    fun setAccounts(accounts: List<AccountItem>, activeLogin: String)
}
