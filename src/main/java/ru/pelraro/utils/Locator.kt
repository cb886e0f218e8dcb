/*
 * Casts the context's application context to MailApplication, which throws for any other
 * application, and forwards each lookup to it. Every static call makes a new wrapper.
 */
package ru.pelraro.utils

import android.content.Context
import ru.pelraro.MailApplication

/** Gives the application's one instance of each service. */
class Locator private constructor(private val application: MailApplication) {

    fun <T> locate(clazz: Class<T>): T = application.locate(clazz)

    companion object {
        @JvmStatic
        fun from(context: Context) = Locator(context.applicationContext as MailApplication)

        @JvmStatic
        fun <T> locate(context: Context, clazz: Class<T>): T = from(context).locate(clazz)
    }
}
