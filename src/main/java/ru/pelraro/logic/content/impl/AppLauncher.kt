package ru.pelraro.logic.content.impl

import android.content.Context
import android.content.Intent
import android.net.Uri

class AppLauncher(private val context: Context) {

    /** Starts the app of [packageName], or opens its store page when it is missing. */
    fun createLaunchIntent(packageName: String): Intent =
        context.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
}
