package ru.pelraro.ui

import android.support.v4.app.FragmentActivity

/** The base of the app's screens. */
open class BaseMailActivity : FragmentActivity()
