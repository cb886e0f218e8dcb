/*
 * Holds several documents options as one entry of the options list.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context

class DocumentsSectionAdapter(context: Context, items: List<OptionsAdapter.OptionsAdapterItem>) : OptionsHeaderAdapter(context, items)
