package ru.pelraro.ui.account

import android.support.v7.widget.LinearSnapHelper

/** Settles the zooming carousel with an account in its centre. */
class ZoomingSnapHelper : LinearSnapHelper()
