package ru.pelraro.ui

import android.support.v4.app.FragmentActivity
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.util.log.Log

/** The base of the app's screens. */
open class BaseMailActivity : FragmentActivity() {

    /** Logs what the screen's presenters could not reach. */
    val accessibilityErrorDelegate = object : ErrorDelegate {
        override fun onAccessError(e: AccessibilityException) = Log.getLog(this@BaseMailActivity::class).w("Access failed: ${e.message}")
    }
}
