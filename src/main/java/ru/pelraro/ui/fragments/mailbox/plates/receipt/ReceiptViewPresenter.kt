/*
 * The contract between the receipt plate and its presenter. The presenter receives the payments
 * meta through PlateDelegate, drives the view through ReceiptViewListener, and sends the user's
 * pay, download and open choices out through ReceiptActionListener.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.content.Intent
import android.support.annotation.StringRes
import ru.pelraro.ui.fragments.mailbox.plates.PlateDelegate

interface ReceiptViewPresenter : PlateDelegate {

    fun isReceiptAvailable(paymentsMeta: String): Boolean

    fun getReceiptTag(): String?

    fun onReceiptShown()

    fun onReceiptHidden()

    fun onPayClicked()

    fun onDownloadClicked()

    fun onOpenClicked()

    /** The payment screen's result. */
    fun onPaymentResult(resultCode: Int, data: Intent?)

    fun unbind()

    interface ReceiptViewListener {
        fun showReceipt(model: ReceiptModel, needRemoveOtherViews: Boolean)

        fun showMessage(@StringRes messageRes: Int?)

        fun refreshReceipt()

        fun setProgressVisible(progressVisible: Boolean)

        fun hideLawyersText()

        fun getAccount(): String

        fun pauseReceipt()
    }

    interface ReceiptActionListener {
        fun openReceiptPayment(url: String, partId: String)

        fun openReceiptDownload(url: String, linkReceipt: String)

        fun openAttachment(partId: String)

        fun downloadReceipt(url: String)
    }
}
