/*
 * Works out the active account again on each read, from the Authenticator's accounts and the login
 * saved in default preferences. setActiveLogin and logout change that input and then tell every
 * listener, on the calling thread. loadTaxiAddresses runs on the command executor: it uses a
 * stored address when one exists, else geocodes the street and city, stores any hit, and posts the
 * result to the main thread.
 */
package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.preference.PreferenceManager
import com.j256.ormlite.stmt.SelectArg
import java.util.concurrent.CopyOnWriteArrayList
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.data.entities.TaxiAddress
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.logic.content.MetaTaxi
import ru.pelraro.logic.plates.taxi.AppAccessibility
import ru.pelraro.logic.plates.taxi.TaxiHolder
import ru.pelraro.mailbox.cmd.CommandExecutors
import ru.pelraro.ui.fragments.mailbox.PresenterAccessEvent
import ru.pelraro.utils.Locator

/**
 * Keeps the active account of the app, the selected one while it exists, else the first, and tells
 * its listeners when it changes.
 */
class CommonDataManager(private val context: Context) : DataManager {

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified.
     */
    private val listeners = CopyOnWriteArrayList<DataManager.MailboxListener>()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    internal val geocoder = Geocoder(context)

    /** The active account, null when the app has none. */
    val activeAccount: Account?
        get() {
            val accounts = Authenticator.from(context).getAccounts()
            val selected = preferences.getString(KEY_ACTIVE_LOGIN, null)
            // Example: with accounts a and b and b saved, this gives b; with c saved, or nothing
            // saved, it gives a; with no accounts it gives null.
            return accounts.firstOrNull { it.name == selected } ?: accounts.firstOrNull()
        }

    override val activeLogin: String?
        get() = activeAccount?.name

    /**
     * Built anew on each read, so a context someone holds does not follow later account changes.
     */
    override val mailboxContext: MailboxContext
        get() = MailboxContextImpl.create(activeAccount, context)

    /** The profiles of the app's accounts. */
    val profiles: List<MailboxProfile>
        get() = Authenticator.from(context).getAccounts().map { MailboxContextImpl.create(it, context).profile }

    val cache = Cache()

    /** Whether the active account has an archive folder. */
    val isArchiveAvailable: Boolean
        get() = cache.foldersCache.folders.any { it.type == MailBoxFolder.ARCHIVE }

    fun setActiveLogin(login: String) {
        // apply updates the in-memory preferences at once, so the notification below already sees
        // the new login; the login is not checked against the accounts.
        preferences.edit().putString(KEY_ACTIVE_LOGIN, login).apply()
        notifyChanged()
    }

    /** Removes the active account; the next one becomes active. */
    fun logout() {
        // With no account nothing is removed, but listeners are still told.
        activeAccount?.let { Authenticator.from(context).removeAccount(it) }
        notifyChanged()
    }

    override fun loadTaxiAddresses(packageName: String, msgId: String, metaTaxi: MetaTaxi,
                                   event: PresenterAccessEvent<*, DataManager.TaxiAddressesListener>) {
        // Read on the calling thread, so the address is looked up and stored for the account that
        // was active at call time.
        val login = activeLogin
        CommandExecutors.executor().execute {
            val accessibility = appAccessibility(packageName)
            val addresses = DatabaseHelper.dao<TaxiAddress, Long>(context, TaxiAddress::class.java)
            val stored = addresses.queryBuilder().where().eq("account", SelectArg(login)).and().eq("msg_id", SelectArg(msgId)).queryForFirst()
            if (stored != null) {
                deliver(event, TaxiHolder(stored, accessibility))
            } else {
                // Asks for at most one match of, for example, "Main St 1, Springfield" built from
                // address Main St 1 and city Springfield.
                geocoder.getFromLocationName("${metaTaxi.address}, ${metaTaxi.city}", 1, object : Geocoder.GeocodeListener {
                    override fun onGeocode(found: MutableList<Address>) {
                        // No match gives a null address and stores nothing, so the next call
                        // geocodes again.
                        val address = found.firstOrNull()?.let {
                            TaxiAddress(login, it.latitude.toString(), it.longitude.toString(), msgId).also { row -> addresses.create(row) }
                        }
                        deliver(event, TaxiHolder(address, accessibility))
                    }

                    // A failed lookup is also delivered as a null address, and nothing is stored.
                    override fun onError(errorMessage: String?) = deliver(event, TaxiHolder(null, accessibility))
                })
            }
        }
    }

    /**
     * Stored, found and failed lookups all end here, handing the holder to the event on the main
     * thread.
     */
    private fun deliver(event: PresenterAccessEvent<*, DataManager.TaxiAddressesListener>, holder: TaxiHolder) =
        CommandExecutors.mainThread().execute { event.onResult { it.onTaxiHolderReady(holder) } }

    private fun appAccessibility(packageName: String) = try {
        // Used only to check presence: getPackageInfo throws NameNotFoundException when the
        // package is not installed.
        context.packageManager.getPackageInfo(packageName, 0)
        AppAccessibility.APP_INSTALLED
    } catch (e: PackageManager.NameNotFoundException) {
        AppAccessibility.NO_APP
    }

    fun isEnabled(feature: MailboxFeature, context: Context) = mailboxContext.isFeatureEnabled(feature, context)

    override fun addMailboxListener(listener: DataManager.MailboxListener) {
        listeners.add(listener)
    }

    override fun removeMailboxListener(listener: DataManager.MailboxListener) {
        listeners.remove(listener)
    }

    private fun notifyChanged() {
        // Built once, so every listener gets the same context.
        val mailboxContext = mailboxContext
        listeners.forEach { it.onMailboxContextChanged(mailboxContext) }
    }

    inner class Cache {
        val foldersCache = FoldersCache()
    }

    /**
     * Keeps nothing: each read of folders queries the database for the current login, so
     * isArchiveAvailable runs that query every time.
     */
    inner class FoldersCache {
        /** The active account's folders. */
        val folders: List<MailBoxFolder>
            get() = DatabaseHelper.dao<MailBoxFolder, Long>(context, MailBoxFolder::class.java).queryBuilder().where().eq("account", SelectArg(activeLogin)).query()
    }

    companion object {
        private const val KEY_ACTIVE_LOGIN = "active_login"

        @JvmStatic
        fun from(context: Context): CommonDataManager = Locator.locate(context, CommonDataManager::class.java)
    }
}
