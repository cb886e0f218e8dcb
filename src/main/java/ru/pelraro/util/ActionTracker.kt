package ru.pelraro.util

import android.content.Context

object ActionTracker {

    /** Runs [action] for a named feature; without a context or a name there is nothing to track. */
    @JvmStatic
    fun track(context: Context?, name: String?, action: (Context, String) -> Unit) {
        if (context != null && !name.isNullOrEmpty()) {
            action(context, name)
        }
    }
}
