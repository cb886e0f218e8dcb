/*
 * Keeps one boolean per feature in the default shared preferences, under the promoted_ prefix.
 * isTracked stays false until track has run for that name.
 */
package ru.pelraro.ui.fragments.mailbox.promodialog

import android.content.Context
import android.preference.PreferenceManager
import ru.pelraro.utils.Locator

/** Records the features whose promotion the user has answered. */
class PromoteTracker(context: Context) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun track(feature: String) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        preferences.edit().putBoolean(KEY_PREFIX + feature, true).apply()
    }

    fun isTracked(feature: String) = preferences.getBoolean(KEY_PREFIX + feature, false)

    companion object {
        private const val KEY_PREFIX = "promoted_"

        @JvmStatic
        fun from(context: Context): PromoteTracker = Locator.locate(context, PromoteTracker::class.java)
    }
}
