package ru.pelraro.ui.fragments.mailbox.plates

import android.content.Context
import android.widget.LinearLayout

/** A plate's view in the mail view. */
abstract class AbstractPlate(context: Context) : LinearLayout(context)
