package ru.pelraro.ui.fragments.adapter

object OptionsAdapterRegistry {
    /** A part of the options list. */
    class AdapterEntry(val adapter: OptionsHeaderAdapter)
}
