package ru.pelraro.analytics

import android.content.Context
import ru.pelraro.utils.Locator

/**
 * Stand-in for the outside analytics service: it writes each event name and its parameters to the
 * log under the tag "Analytics".
 */
class AnalyticsTracker {

    fun logEvent(name: String, params: Map<String, String>) {
        android.util.Log.i(TAG, "$name $params")
    }

    /** An event with the user's properties besides its parameters. */
    fun logExtendedEvent(name: String, properties: Map<String, String>) {
        android.util.Log.i(TAG, "$name extended $properties")
    }

    companion object {
        const val TAG = "Analytics"

        @JvmStatic
        fun from(context: Context): AnalyticsTracker = Locator.locate(context, AnalyticsTracker::class.java)
    }
}
