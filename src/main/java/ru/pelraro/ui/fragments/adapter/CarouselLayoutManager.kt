package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/** Lays the header's accounts out in one scrolling row. */
open class CarouselLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean)
    : LinearLayoutManager(context, orientation, reverseLayout)
