package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.utils.Locator

/** Keeps the active account of the app and what is cached of its mailbox. */
class CommonDataManager(private val context: Context) {

    /** The active account, null when the app has none. */
    val activeAccount: Account?
        get() = Authenticator.from(context).getAccounts().firstOrNull()

    /** The login of the active account, null when the app has none. */
    val activeLogin: String?
        get() = activeAccount?.name

    val cache = Cache()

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
        @JvmStatic
        fun from(context: Context): CommonDataManager = Locator.locate(context, CommonDataManager::class.java)
    }
}
