package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import ru.pelraro.utils.Locator

/** The app's Android accounts, of type [ACCOUNT_TYPE], and their user data. */
class Authenticator(context: Context) {

    private val accountManager = AccountManager.get(context)

    fun getAccounts(): Array<Account> = accountManager.getAccountsByType(ACCOUNT_TYPE)

    fun getUserData(account: Account, key: String): String? = accountManager.getUserData(account, key)

    fun setUserData(account: Account, key: String, value: String?) = accountManager.setUserData(account, key, value)

    companion object {
        const val ACCOUNT_TYPE = "com.my.mail"

        @JvmStatic
        fun from(context: Context): Authenticator = Locator.locate(context, Authenticator::class.java)
    }
}
