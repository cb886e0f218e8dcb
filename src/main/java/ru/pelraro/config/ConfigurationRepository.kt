/*
 * Exposes the loaded configuration; from fetches whichever implementation Locator holds under this
 * interface's class.
 */
package ru.pelraro.config

import android.content.Context
import ru.pelraro.utils.Locator

interface ConfigurationRepository {

    val configuration: Configuration

    companion object {
        @JvmStatic
        fun from(context: Context): ConfigurationRepository =
            Locator.locate(context, ConfigurationRepository::class.java)
    }
}
