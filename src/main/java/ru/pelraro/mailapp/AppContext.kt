package ru.pelraro.mailapp

import android.content.Context
import android.content.ContextWrapper

/** The application context handed to the app's loaders. */
class AppContext(base: Context) : ContextWrapper(base)
