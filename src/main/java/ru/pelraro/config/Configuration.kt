package ru.pelraro.config

import org.json.JSONObject

/** The values of the shipped res/raw/configuration.json that the app reads. */
data class Configuration(val notificationFilterEnabled: Boolean) {

    fun isNotificationFilterEnabled() = notificationFilterEnabled

    companion object {
        fun parse(json: JSONObject) = Configuration(
            notificationFilterEnabled = json.getBoolean("notification_filter_enabled")
        )
    }
}
