package ru.pelraro.ui.fragments.adapter

import android.content.Context

/** Options that an entry of the options list holds. */
open class OptionsHeaderAdapter(context: Context, val items: List<OptionsAdapter.OptionsAdapterItem>) {
    constructor(context: Context, item: OptionsAdapter.OptionsAdapterItem) : this(context, listOf(item))
}
