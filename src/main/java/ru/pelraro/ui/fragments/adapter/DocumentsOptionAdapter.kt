/*
 * Wraps one documents option as a single-item entry of the options list.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context

class DocumentsOptionAdapter(context: Context, item: OptionsAdapter.OptionsAdapterItem) : OptionsHeaderAdapter(context, item)
