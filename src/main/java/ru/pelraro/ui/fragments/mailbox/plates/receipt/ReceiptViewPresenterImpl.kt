/*
 * Parses a payments meta string into a receipt model, shows it through the view listener, turns
 * the plate's taps into action listener calls, and logs show and hide events. Until bind parses a
 * model, the tag is null and the pay, download and open taps do nothing. Pay shows progress, and
 * onPaymentResult hides it before acting on the result. unbind drops both listeners but keeps the
 * model.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.my.mail.R
import ru.pelraro.analytics.AnalyticsTracker

/** Shows the receipt of a message's payments meta and acts on the plate's buttons. */
class ReceiptViewPresenterImpl(
    viewListener: ReceiptViewPresenter.ReceiptViewListener,
    actionListener: ReceiptViewPresenter.ReceiptActionListener,
    private val context: Context
) : ReceiptViewPresenter {

    private var viewListener: ReceiptViewPresenter.ReceiptViewListener? = viewListener
    private var actionListener: ReceiptViewPresenter.ReceiptActionListener? = actionListener
    /**
     * Set only by a bind whose meta parses, so an unparsable meta leaves the previous model in
     * place.
     */
    private var model: ReceiptModel? = null

    /**
     * Parses on each call and keeps nothing.
     */
    override fun isReceiptAvailable(paymentsMeta: String) = ReceiptModel.parse(paymentsMeta) != null

    /** The receipt takes the lawyers' text into its plate, so the header's copy goes. */
    override fun bind(paymentsMeta: String) {
        val receipt = ReceiptModel.parse(paymentsMeta) ?: return
        model = receipt
        viewListener?.showReceipt(receipt, false)
        viewListener?.hideLawyersText()
    }

    override fun pause() {
        viewListener?.pauseReceipt()
    }

    /**
     * For a model whose partId is 5, this gives receipt_5.
     */
    override fun getReceiptTag() = model?.let { "receipt_${it.partId}" }

    override fun onReceiptShown() = track("ReceiptView_View")

    override fun onReceiptHidden() = track("ReceiptView_Hide")

    private fun track(event: String) {
        // No event is logged without a view listener or an account.
        val account = viewListener?.getAccount() ?: return
        AnalyticsTracker.from(context).logEvent(event, mapOf("account" to account))
    }

    override fun onPayClicked() {
        val receipt = model ?: return
        viewListener?.setProgressVisible(true)
        actionListener?.openReceiptPayment(receipt.url, receipt.partId)
    }

    override fun onDownloadClicked() {
        model?.let { actionListener?.openReceiptDownload(it.url, it.linkReceipt) }
    }

    override fun onOpenClicked() {
        model?.let { actionListener?.openAttachment(it.partId) }
    }

    /** A paid receipt is refreshed; one whose screen gave back its link is downloaded. */
    override fun onPaymentResult(resultCode: Int, data: Intent?) {
        viewListener?.setProgressVisible(false)
        if (resultCode == Activity.RESULT_OK) {
            // The link is there only when the payment screen put extra_link_receipt into its
            // result, which it does for DOWNLOAD_RECEIPT.
            data?.getStringExtra("extra_link_receipt")?.let { actionListener?.downloadReceipt(it) }
            viewListener?.refreshReceipt()
            viewListener?.showMessage(R.string.receipt_done)
        } else {
            viewListener?.showMessage(null)
        }
    }

    override fun unbind() {
        viewListener = null
        actionListener = null
    }
}
