package ru.pelraro.auth

import android.content.Context
import ru.pelraro.utils.Locator

/** The app's [AccountManagerWrapper]: one instance serves both names. */
class Authenticator(context: Context) : AccountManagerWrapper(context) {

    companion object {
        const val ACCOUNT_TYPE = "com.my.mail"

        @JvmStatic
        fun from(context: Context): Authenticator = Locator.locate(context, Authenticator::class.java)
    }
}
