package ru.pelraro.ui.fragments.mailbox

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/** Copies a text to the clipboard under a label and says so in a toast. */
class ClipboardToast(private val labelRes: Int, private val text: String?, private val toastRes: Int) {

    fun show(context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(labelRes), text))
        Toast.makeText(context, toastRes, Toast.LENGTH_SHORT).show()
    }
}
