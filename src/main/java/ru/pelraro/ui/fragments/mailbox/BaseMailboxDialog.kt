package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.support.v4.app.DialogFragment

/** A dialog of the mailbox screens, drawn over the whole screen without a frame. */
open class BaseMailboxDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }
}
