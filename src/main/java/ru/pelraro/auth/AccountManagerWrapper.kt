/*
 * Forwards account calls to the platform AccountManager; only the account listing filters by the
 * app's type, while the user data and removal calls act on whatever Account they are given.
 */
package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler

/** The app's Android accounts, of type [Authenticator.ACCOUNT_TYPE], and their user data. */
open class AccountManagerWrapper(context: Context) {

    protected val accountManager: AccountManager = AccountManager.get(context)

    /**
     * Gives an empty array when the app has no accounts.
     */
    fun getAccounts(): Array<Account> = accountManager.getAccountsByType(Authenticator.ACCOUNT_TYPE)

    fun getUserData(account: Account, key: String): String? = accountManager.getUserData(account, key)

    fun setUserData(account: Account, key: String, value: String?) = accountManager.setUserData(account, key, value)

    /**
     * Removes the account at once, without the authenticator's confirmation flow, and returns
     * whether it was removed.
     */
    fun removeAccount(account: Account) = accountManager.removeAccountExplicitly(account)

    /** Hands the sign-in of a new account to Android's AccountManager. */
    fun addAccount(accountType: String, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?,
                   activity: Activity?, callback: AccountManagerCallback<Bundle>?, handler: Handler?) {
        // Returns before sign-in ends; the result reaches callback on handler's thread, or on the
        // main thread when handler is null.
        accountManager.addAccount(accountType, authTokenType, requiredFeatures, options, activity, callback, handler)
    }
}
