package ru.pelraro

import android.app.Application
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.config.ConfigurationNotifier
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.data.DatabaseHelper

/**
 * Creates each service once, on its first request through [ru.pelraro.utils.Locator], and loads
 * the configuration at start.
 */
class MailApplication : Application() {

    private val services = HashMap<Class<*>, Any>()

    override fun onCreate() {
        super.onCreate()
        ConfigurationRepositoryImpl.from(this).load()
    }

    @Synchronized
    fun <T> locate(clazz: Class<T>): T = clazz.cast(services.getOrPut(clazz) { create(clazz) })

    private fun create(clazz: Class<*>): Any = when (clazz) {
        ConfigurationRepository::class.java -> ConfigurationRepositoryImpl(this)
        ConfigurationNotifier::class.java -> ConfigurationNotifier()
        ArbiterService::class.java -> ArbiterService()
        DatabaseHelper::class.java -> DatabaseHelper(this)
        else -> throw IllegalArgumentException("No service for $clazz")
    }
}
