package ru.pelraro.ui.fragments.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.my.mail.R

/** A bar at the bottom of the screen whose button runs the action and closes the bar. */
class SnackbarBuilder private constructor(private val activity: Activity) {

    private var action: Runnable? = null

    fun withAction(action: Runnable) = apply { this.action = action }

    fun show() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val bar = LayoutInflater.from(activity).inflate(R.layout.snackbar, content, false)
        bar.findViewById<android.view.View>(R.id.snackbar_action).setOnClickListener {
            content.removeView(bar)
            action?.run()
        }
        content.addView(bar)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = SnackbarBuilder(activity)
    }
}
