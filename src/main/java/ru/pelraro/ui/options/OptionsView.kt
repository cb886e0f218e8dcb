/*
 * Base options screen logic that binds header controls and adapter entries to actions: opening
 * settings, the restore-by-code flow and a feedback snackbar. It listens for mailbox context
 * changes through DataManager, so register and unregister must be paired. Each change or refresh
 * recomputes the restore button's visibility and login. The restore button reference is filled by
 * bindRestoreKeyButton, and until then refreshes change nothing. Analytics events are logged only
 * when the context is not AnalyticsAware.
 */
package ru.pelraro.ui.options

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.Keep
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.my.mail.R
import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsAware
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.logic.navigation.NavigationCommandObserver
import ru.pelraro.logic.navigation.RestoreNavigator
import ru.pelraro.logic.navigation.context.NavigationBundleBuilder
import ru.pelraro.logic.promo.PromoManager
import ru.pelraro.mailbox.cmd.CommandExecutors
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.OptionsAdapterFactory
import ru.pelraro.ui.fragments.adapter.OptionsAdapterRegistry
import ru.pelraro.ui.fragments.adapter.OptionsHeaderAdapter
import ru.pelraro.ui.fragments.settings.SettingsActivity
import ru.pelraro.ui.fragments.utils.SnackbarBuilder
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.Locator

open class OptionsView(
        val context: Context,
        val activity: Activity,
        val dataManager: DataManager
) : DataManager.MailboxListener {

    /**
     * Null until bindRestoreKeyButton runs, or if the header has no view with that id.
     */
    private var restoreKeyButton: ImageButton? = null
    private val promoManager: PromoManager = Locator.from(context).locate(PromoManager::class.java)

    fun bindRestoreKeyButton(header: View) {
        restoreKeyButton = header.findViewById(R.id.restore_key)
    }

    fun register() {
        dataManager.addMailboxListener(this)
    }

    fun refresh() {
        refreshRestoreButton()
    }

    /**
     * The highlighted flag is tracked before the promo manager is told settings were opened, so
     * the event records the state from before this call.
     */
    fun openSettings() {
        trackOpenSettings()
        promoManager.onSettingsOpened()
        val intent = Intent(activity, SettingsActivity::class.java)
        activity.startActivity(intent)
    }

    @Analytics
    fun openRestore(login: String) {
        // The URL is read from the current configuration on each call, and the login reaches the
        // navigation through the bundle under account_login.
        val restoreUrl = ConfigurationRepository.from(context).configuration.restoreUrl
        val bundleBuilder = NavigationBundleBuilder(activity)
        bundleBuilder.bundle.putString("account_login", login)
        Locator.from(context).locate(RestoreNavigator::class.java)
            .restore(restoreUrl)
            .observe(CommandExecutors.mainThread(), NavigationCommandObserver(bundleBuilder))
        val params = LinkedHashMap<String, String>()
        params["Action"] = "click"
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("RestoreByCode_Action", params)
        }
    }

    fun openFeedback() {
        // Nothing starts right away; the feedback compose screen opens only if the user taps the
        // snackbar action.
        SnackbarBuilder.from(activity)
                .withAction(Runnable {
                    val intent = WriteActivity.newIntent(context.getString(R.string.action_feedback))
                            .addCategory(Intent.CATEGORY_DEFAULT)
                    activity.startActivity(intent)
                })
                .show()
    }

    fun unregister() {
        dataManager.removeMailboxListener(this)
    }

    fun bindAdapter(optionAdapter: OptionsAdapter) {
        val feedbackOptionsItem = OptionsAdapterFactory.from(context)
                .feedbackItem(Runnable { openFeedback() })
        optionAdapter.addEntry(OptionsAdapterRegistry.AdapterEntry(OptionsHeaderAdapter(context, feedbackOptionsItem)))
    }

    open fun bindSettingsButton(header: View, optionsAdapter: OptionsAdapter) {
        header.findViewById<ImageView>(R.id.open_settings_screen_btn).setOnClickListener(SettingsClickListener())
    }

    /**
     * Called by DataManager once registered; keeps the restore button in step with the active
     * mailbox's features.
     */
    override fun onMailboxContextChanged(mailboxContext: MailboxContext) {
        refreshRestoreButton()
    }

    @Analytics
    private fun trackOpenSettings() {
        val params = LinkedHashMap<String, String>()
        params["highlighted"] = isSettingsHighlighted()
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("OpenSettings_Action", params)
        }
    }

    @Keep
    private fun isSettingsHighlighted(): String {
        // The Boolean is rendered as "true" or "false" for the analytics parameter map.
        return promoManager.isHighlightedOnSettings.toString()
    }

    private fun refreshRestoreButton() {
        // With no profile nothing changes, so the button keeps its previous visibility and
        // listener.
        dataManager.mailboxContext.profile?.apply {
            setRestoreButtonVisibility(dataManager.mailboxContext, login)
        }
    }

    private fun setRestoreButtonVisibility(mailboxContext: MailboxContext, login: String) {
        if (mailboxContext.isFeatureEnabled(MailboxFeature.RESTORE_BY_CODE, context)) {
            restoreKeyButton?.let { button ->
                button.visibility = View.VISIBLE
                // Reassigned on every refresh, so the latest listener replaces the previous one.
                button.setOnClickListener(RestoreClickListener(login))
            }
        } else {
            // This only hides the button; the earlier click listener stays attached to the gone
            // button.
            restoreKeyButton?.let { button ->
                button.visibility = View.GONE
            }
        }
    }

    private inner class SettingsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            openSettings()
        }
    }

    /**
     * Holds the login from when the listener was set, not the one active at click time.
     */
    private inner class RestoreClickListener(private val login: String) : View.OnClickListener {
        override fun onClick(v: View) {
            openRestore(login)
        }
    }
}
