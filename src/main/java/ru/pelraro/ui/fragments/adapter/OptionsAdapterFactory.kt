package ru.pelraro.ui.fragments.adapter

import android.content.Context
import com.my.mail.R
import ru.pelraro.ui.fragments.adapter.OptionsAdapter.OptionsAdapterItem

/** Makes the sidebar's options, each with its title. */
class OptionsAdapterFactory private constructor() {

    /** The logout option. */
    fun setAction(action: Runnable) = OptionsAdapterItem(R.string.option_logout, action)

    fun feedbackItem(action: Runnable) = OptionsAdapterItem(R.string.option_feedback, action)

    /** The documents entry, which opens the settings. */
    fun documentsItem(action: Runnable) = OptionsAdapterItem(R.string.option_documents, action)

    fun addDocumentsItem(action: Runnable) = OptionsAdapterItem(R.string.option_restore_by_documents, action)

    fun sectionItem(action: Runnable) = OptionsAdapterItem(R.string.option_add_documents, action)

    companion object {
        @JvmStatic
        fun from(context: Context) = OptionsAdapterFactory()
    }
}
