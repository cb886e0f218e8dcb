/*
 * Keeps one flag in the default shared preferences, and onSettingsOpened sets it for good.
 */
package ru.pelraro.logic.promo

import android.content.Context
import android.preference.PreferenceManager

/** Highlights the settings until the user has opened them once. */
class PromoManager(context: Context) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * True until the flag is stored, including on first run when the key is absent.
     */
    val isHighlightedOnSettings: Boolean
        get() = !preferences.getBoolean(KEY_SETTINGS_OPENED, false)

    fun onSettingsOpened() {
        // apply writes in the background, but reads right after it already see true.
        preferences.edit().putBoolean(KEY_SETTINGS_OPENED, true).apply()
    }

    companion object {
        private const val KEY_SETTINGS_OPENED = "promo_settings_opened"
    }
}
