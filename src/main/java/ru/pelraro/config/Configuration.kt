package ru.pelraro.config

import org.json.JSONObject

/** The values of the shipped res/raw/configuration.json that the app reads. */
data class Configuration(
    val notificationFilterEnabled: Boolean,
    val betaStateCheckEnabled: Boolean,
    /** The mail API's base URL, ending in '/'. */
    val mailApiUrl: String
) {

    fun isNotificationFilterEnabled() = notificationFilterEnabled

    fun isBetaStateCheckEnabled() = betaStateCheckEnabled

    companion object {
        fun parse(json: JSONObject) = Configuration(
            notificationFilterEnabled = json.getBoolean("notification_filter_enabled"),
            betaStateCheckEnabled = json.getBoolean("beta_state_check_enabled"),
            mailApiUrl = json.getString("mail_api_url")
        )
    }
}
