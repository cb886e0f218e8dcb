package ru.pelraro.logic.beta

import android.content.Context

/** Tells whether this install runs a valid beta build. */
interface BetaStateKeeper {

    fun isBetaVersion(context: Context): Boolean

    /** Calls [action] with whether the beta is valid, once the state is known. */
    fun addObserver(action: (Boolean) -> Unit)
}
