package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

/** The app's Android accounts, of type [Authenticator.ACCOUNT_TYPE], and their user data. */
open class AccountManagerWrapper(context: Context) {

    protected val accountManager: AccountManager = AccountManager.get(context)

    fun getAccounts(): Array<Account> = accountManager.getAccountsByType(Authenticator.ACCOUNT_TYPE)

    fun getUserData(account: Account, key: String): String? = accountManager.getUserData(account, key)

    fun setUserData(account: Account, key: String, value: String?) = accountManager.setUserData(account, key, value)
}
