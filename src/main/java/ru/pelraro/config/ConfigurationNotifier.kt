/*
 * Calls every added listener, in the order added, on whichever thread runs notifyChanged.
 */
package ru.pelraro.config

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import ru.pelraro.utils.Locator

/** Tells its listeners each time the configuration repository (re)loads. */
class ConfigurationNotifier {

    /**
     * Copy-on-write, so adding a listener during a notification neither fails nor reaches that
     * pass; nothing here removes listeners.
     */
    private val listeners = CopyOnWriteArrayList<ConfigurationListener>()

    fun addListener(listener: ConfigurationListener) {
        listeners.add(listener)
    }

    fun notifyChanged() {
        listeners.forEach { it.onConfigurationChanged() }
    }

    interface ConfigurationListener {
        fun onConfigurationChanged()
    }

    companion object {
        @JvmStatic
        fun from(context: Context): ConfigurationNotifier = Locator.locate(context, ConfigurationNotifier::class.java)
    }
}
