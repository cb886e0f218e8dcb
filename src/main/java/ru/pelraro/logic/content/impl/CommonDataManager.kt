package ru.pelraro.logic.content.impl

import android.content.Context
import ru.pelraro.auth.Authenticator
import ru.pelraro.utils.Locator

/** Keeps the active account of the app. */
class CommonDataManager(private val context: Context) {

    /** The login of the active account, null when the app has none. */
    val activeLogin: String?
        get() = Authenticator.from(context).getAccounts().firstOrNull()?.name

    companion object {
        @JvmStatic
        fun from(context: Context): CommonDataManager = Locator.locate(context, CommonDataManager::class.java)
    }
}
