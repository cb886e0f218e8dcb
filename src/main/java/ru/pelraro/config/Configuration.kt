package ru.pelraro.config

import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.logic.content.PayFromLetterPlate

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
    val documentsOptions: Boolean,
    val taxiPlateConfig: TaxiPlateConfig,
    val payFromLetterPlates: Set<PayFromLetterPlate>,
    val threadViewActionMode: ThreadViewActionMode
) {

    fun isNotificationFilterEnabled() = notificationFilterEnabled

    fun isBetaStateCheckEnabled() = betaStateCheckEnabled

    /** Whether the taxi plate shows, and whether it looks up the addresses of these cities. */
    data class TaxiPlateConfig(val isEnabled: Boolean, val isAddressesLoadingEnabled: Boolean, val allowedCities: List<String>)

    /** Which of the message's actions the thread toolbar shows: its flag, its other functions, or both. */
    enum class ThreadViewActionMode {
        FLAG, FUNCTIONS, BOTH;

        fun needShowFlagOnToolbar() = this != FUNCTIONS

        fun needShowFunctionOnToolbar() = this != FLAG
    }

    companion object {
        private fun JSONArray.strings() = (0 until length()).map { getString(it) }

        fun parse(json: JSONObject) = Configuration(
            notificationFilterEnabled = json.getBoolean("notification_filter_enabled"),
            betaStateCheckEnabled = json.getBoolean("beta_state_check_enabled"),
            mailApiUrl = json.getString("mail_api_url"),
            restoreUrl = json.getString("restore_url"),
            mailboxFeatures = json.getJSONArray("mailbox_features").strings().map { MailboxFeature.valueOf(it) }.toSet(),
            zoomingAccountHeader = json.getBoolean("sidebar_zooming_account_header"),
            documentsOptions = json.getBoolean("sidebar_documents_options"),
            taxiPlateConfig = json.getJSONObject("taxi_plate").let {
                TaxiPlateConfig(it.getBoolean("enabled"), it.getBoolean("addresses_loading_enabled"), it.getJSONArray("allowed_cities").strings())
            },
            payFromLetterPlates = json.getJSONArray("pay_from_letter_plates").strings().map { PayFromLetterPlate.valueOf(it) }.toSet(),
            threadViewActionMode = ThreadViewActionMode.valueOf(json.getString("thread_view_action_mode"))
        )
    }
}
