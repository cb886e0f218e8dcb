package ru.pelraro.config

import org.json.JSONObject
import ru.pelraro.logic.content.MailboxFeature

/** The values of the shipped res/raw/configuration.json that the app reads. */
data class Configuration(
    val notificationFilterEnabled: Boolean,
    val betaStateCheckEnabled: Boolean,
    /** The mail API's base URL, ending in '/'. */
    val mailApiUrl: String,
    val restoreUrl: String,
    val mailboxFeatures: Set<MailboxFeature>,
    /** Picks ZoomingAccountSidebarHeader over AccountSidebarHeader. */
    val zoomingAccountHeader: Boolean,
    /** Picks DocumentsOptionsView over OptionsView. */
    val documentsOptions: Boolean
) {

    fun isNotificationFilterEnabled() = notificationFilterEnabled

    fun isBetaStateCheckEnabled() = betaStateCheckEnabled

    companion object {
        fun parse(json: JSONObject) = Configuration(
            notificationFilterEnabled = json.getBoolean("notification_filter_enabled"),
            betaStateCheckEnabled = json.getBoolean("beta_state_check_enabled"),
            mailApiUrl = json.getString("mail_api_url"),
            restoreUrl = json.getString("restore_url"),
            mailboxFeatures = json.getJSONArray("mailbox_features").let { features ->
                (0 until features.length()).map { MailboxFeature.valueOf(features.getString(it)) }.toSet()
            },
            zoomingAccountHeader = json.getBoolean("sidebar_zooming_account_header"),
            documentsOptions = json.getBoolean("sidebar_documents_options")
        )
    }
}
