package ru.pelraro.analytics

import android.content.ContextWrapper

/** A context that reports its events itself, so callers given one do not log them again. */
open class AnalyticsAware : ContextWrapper(null)
