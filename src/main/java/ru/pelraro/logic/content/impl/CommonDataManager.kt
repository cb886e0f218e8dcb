package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.content.Context
import android.preference.PreferenceManager
import com.j256.ormlite.dao.Dao
import java.util.concurrent.CopyOnWriteArrayList
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.utils.Locator

/**
 * Keeps the active account of the app, the selected one while it exists, else the first, and tells
 * its listeners when it changes.
 */
class CommonDataManager(private val context: Context) : DataManager {

    private val listeners = CopyOnWriteArrayList<DataManager.MailboxListener>()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** The active account, null when the app has none. */
    val activeAccount: Account?
        get() {
            val accounts = Authenticator.from(context).getAccounts()
            val selected = preferences.getString(KEY_ACTIVE_LOGIN, null)
            return accounts.firstOrNull { it.name == selected } ?: accounts.firstOrNull()
        }

    override val activeLogin: String?
        get() = activeAccount?.name

    override val mailboxContext: MailboxContext
        get() = MailboxContextImpl.create(activeAccount, context)

    /** The profiles of the app's accounts. */
    val profiles: List<MailboxProfile>
        get() = Authenticator.from(context).getAccounts().map { MailboxContextImpl.create(it, context).profile }

    val cache = Cache()

    fun setActiveLogin(login: String) {
        preferences.edit().putString(KEY_ACTIVE_LOGIN, login).apply()
        notifyChanged()
    }

    /** Removes the active account; the next one becomes active. */
    fun logout() {
        activeAccount?.let { Authenticator.from(context).removeAccount(it) }
        notifyChanged()
    }

    fun isEnabled(feature: MailboxFeature, context: Context) = mailboxContext.isFeatureEnabled(feature, context)

    override fun addMailboxListener(listener: DataManager.MailboxListener) {
        listeners.add(listener)
    }

    override fun removeMailboxListener(listener: DataManager.MailboxListener) {
        listeners.remove(listener)
    }

    private fun notifyChanged() {
        val mailboxContext = mailboxContext
        listeners.forEach { it.onMailboxContextChanged(mailboxContext) }
    }

    inner class Cache {
        val foldersCache = FoldersCache()
    }

    inner class FoldersCache {
        /** The active account's folders. */
        val folders: List<MailBoxFolder>
            get() = Locator.locate(context, DatabaseHelper::class.java)
                .getDao<Dao<MailBoxFolder, Long>, MailBoxFolder>(MailBoxFolder::class.java)
                .queryForEq("account", activeLogin)
    }

    companion object {
        private const val KEY_ACTIVE_LOGIN = "active_login"

        @JvmStatic
        fun from(context: Context): CommonDataManager = Locator.locate(context, CommonDataManager::class.java)
    }
}
