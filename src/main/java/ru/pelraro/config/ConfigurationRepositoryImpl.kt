/*
 * Holds the last parsed configuration and swaps the new one in before notifying, so listeners read
 * the new value.
 */
package ru.pelraro.config

import android.content.Context
import com.my.mail.R
import org.json.JSONObject

/** Reads res/raw/configuration.json; each [load] tells the [ConfigurationNotifier]'s listeners. */
class ConfigurationRepositoryImpl(private val context: Context) : ConfigurationRepository {

    /**
     * Reading this before the first load throws UninitializedPropertyAccessException.
     */
    override lateinit var configuration: Configuration

    fun load() {
        // If reading or parsing throws, the old value stays and no listener is told.
        configuration = read()
        ConfigurationNotifier.from(context).notifyChanged()
    }

    private fun read(): Configuration {
        val text = context.resources.openRawResource(R.raw.configuration).bufferedReader().use { it.readText() }
        return Configuration.parse(JSONObject(text))
    }

    companion object {
        @JvmStatic
        fun from(context: Context) = ConfigurationRepository.from(context) as ConfigurationRepositoryImpl
    }
}
