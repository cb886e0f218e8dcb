package ru.pelraro.ui

import android.support.v4.app.FragmentActivity
import ru.pelraro.logic.content.ErrorDelegate

/** The base of the app's screens. */
open class BaseMailActivity : FragmentActivity() {

    /** Handles the errors of the screen's presenters. */
    val accessibilityErrorDelegate = object : ErrorDelegate {}
}
