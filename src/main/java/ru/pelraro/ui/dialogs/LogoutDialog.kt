/*
 * A confirmation dialog whose only outcome is a call to the target fragment's onActivityResult
 * with the stored request code and RESULT_OK. Callers create it with newInstance, then call
 * setTargetForResult before showing it; with no target set, the positive button does nothing.
 */
package ru.pelraro.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import com.my.mail.R
import ru.pelraro.ui.RequestCode

/** Asks to log out of the active account; confirming sends RESULT_OK to the target fragment. */
class LogoutDialog : DialogFragment() {

    /**
     * Stores the code's numeric id, which the positive button later passes back as the request
     * code.
     */
    fun setTargetForResult(fragment: Fragment, requestCode: RequestCode) = setTargetFragment(fragment, requestCode.id())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(activity)
        .setMessage(R.string.logout_question)
        .setPositiveButton(R.string.option_logout) { _, _ -> targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    companion object {
        @JvmStatic
        fun newInstance() = LogoutDialog()
    }
}
