/*
 * Manages the receipt plate inside a mail view fragment. It builds a ReceiptViewPresenter from the
 * ReceiptViewFactory found through Locator, and registers itself as both of that presenter's
 * listeners. Presenter callbacks insert a new ReceiptView at the top of the fragment's plates
 * container, start payment or download activities, enqueue downloads and update the view. The
 * viewShown flag pairs the presenter's onReceiptShown and onReceiptHidden calls:
 * markShownIfVisible sets it only while the view is really on screen, and releaseIfShown clears it
 * when the plate collapses. The fragment calls shouldShowReceipt before display and calls the
 * resume, reset and hide methods as its own visibility changes.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.StringRes
import android.view.View
import com.my.mail.R
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.attachmentsgallery.AttachPagerAdapter
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.ReceiptViewFactory
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate
import ru.pelraro.ui.fragments.mailbox.plates.BasePlate
import ru.pelraro.ui.fragments.mailbox.plates.PlateDelegate
import ru.pelraro.ui.webview.PayForReceiptActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "ReceiptViewDelegate")
class   ReceiptViewDelegate (fragment: MailViewFragment) :
        BasePlate(fragment),
        ReceiptViewPresenter.ReceiptViewListener,
        ReceiptViewPresenter.ReceiptActionListener {

    /**
     * Null until the first showReceipt. Each later showReceipt replaces it, and removeReceiptView
     * detaches it from the container without clearing the reference.
     */
    private var receiptView: ReceiptView? = null
    /**
     * Exposes the current receipt view to BasePlate, so the plate is null until a receipt has been
     * shown.
     */
    override val plate: AbstractPlate?
        get() = receiptView

    override val plateDelegate: PlateDelegate?
        get() = receiptPresenter

    private var viewShown: Boolean = false
    /**
     * Created while the object is being constructed, and it receives this delegate as both the
     * view listener and the action listener.
     */
    private val receiptPresenter: ReceiptViewPresenter = createPresenter()

    /**
     * Returns false at once when paymentsMeta is null. Otherwise it needs both the RECEIPT_VIEW
     * entry in the configuration's payFromLetterPlates and the presenter's own check on that meta.
     */
    fun shouldShowReceipt(): Boolean {
        val config = ConfigurationRepository.from(fragment.context).configuration
        val meta = paymentsMeta ?: return false
        return config.payFromLetterPlates.contains(PayFromLetterPlate.RECEIPT_VIEW) &&
                receiptPresenter.isReceiptAvailable(meta)
    }

    fun unbindPresenter() {
        receiptPresenter.unbind()
    }

    /**
     * Without an attached activity no view can be built, so the call only logs and returns. The
     * old view is removed first, so the container holds at most one receipt view from this
     * delegate.
     */
    override fun showReceipt(model: ReceiptModel, needRemoveOtherViews: Boolean) {
        val activity = fragment.activity
        if (activity == null) {
            log.w("Fragment's activity is null!")
            return
        }
        removeReceiptView()
        receiptView = ReceiptView(activity)
        receiptView!!.bindModel(model)
        receiptView!!.attachPresenter(receiptPresenter)
        // Index 0 places the receipt above every plate already in the container.
        fragment.platesContainer.addView(receiptView, 0)
        if (needRemoveOtherViews) {
            fragment.removeOtherPlates()
        } else {
            fragment.restoreOtherPlates()
        }
        // Shown is reported only when the fragment is fully visible. Otherwise onReceiptResumed
        // reports it later.
        if (fragment.isFullyVisible()) {
            markShownIfVisible()
        }
    }

    /**
     * If the attachment for partId can't be found, no activity starts. With enough space the
     * payment screen gets a nested gallery intent for that single attachment and the
     * OPEN_ATTACH_ACTIVITY status. Without enough space it gets NO_FREE_MEMORY and no nested
     * intent.
     */
    override fun openReceiptPayment(url: String, partId: String) {
        val intent = Intent(fragment.context, PayForReceiptActivity::class.java)
        intent.putExtra("extra_url", url)
        val attachInformation = fragment.findAttach(partId)
        if (attachInformation == null) {
            log.w("Receipt view attach must not be null!! Part ID: $partId")
            return
        }
        val account = fragment.headerInfo.accountName
        val status = if (MailViewFragment.hasEnoughSpaceForAttach(account, attachInformation, fragment.context)) {
            val showReceiptIntent = Intent(fragment.context, AttachmentGalleryActivity::class.java)
            showReceiptIntent.putExtra("visible_attachments", AttachPagerAdapter.AttachHolder(attachInformation, null, true))
            // The count of 1 matches the single AttachHolder passed in visible_attachments.
            showReceiptIntent.putExtra("attachments_count", 1)
            showReceiptIntent.putExtra("mail_id", fragment.headerInfo.mailMessageId)
            showReceiptIntent.putExtra("mail_account", fragment.headerInfo.accountName)
            showReceiptIntent.putExtra("folder_id", fragment.headerInfo.folderId)
            showReceiptIntent.putExtra("from", fragment.mailMessageContent?.from)
            intent.putExtra("extra_show_receipt_intent", showReceiptIntent)
            PayForReceiptActivity.ReceiptStatus.OPEN_ATTACH_ACTIVITY
        } else {
            PayForReceiptActivity.ReceiptStatus.NO_FREE_MEMORY
        }
        // The status travels as the enum constant's name string, not as the enum value.
        intent.putExtra("extra_receipt_status", status.name)
        fragment.startActivityForResult(intent, RequestCode.RECEIPT_VIEW_PAYMENT.id())
    }

    /**
     * Uses the same request code as openReceiptPayment, so both flows return results through the
     * same path.
     */
    override fun openReceiptDownload(url: String, linkReceipt: String) {
        val intent = Intent(fragment.context, PayForReceiptActivity::class.java)
        intent.putExtra("extra_url", url)
        intent.putExtra("extra_receipt_status", PayForReceiptActivity.ReceiptStatus.DOWNLOAD_RECEIPT.name)
        intent.putExtra("extra_link_receipt", linkReceipt)
        fragment.startActivityForResult(intent, RequestCode.RECEIPT_VIEW_PAYMENT.id())
    }

    override fun openAttachment(partId: String) {
        val attachInformation = fragment.findAttach(partId)
        if (attachInformation == null) {
            log.w("Receipt view attach must not be null!! Part ID: $partId")
            return
        }
        fragment.openAttach(attachInformation, 0)
    }

    /**
     * Returns silently when the download service is unavailable. The notification stays visible
     * during the download and after it completes.
     */
    override fun downloadReceipt(url: String) {
        val downloadManager = fragment.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager? ?: return
        downloadManager.enqueue(DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED))
    }

    /**
     * Silently ignored while no receipt view exists.
     */
    override fun showMessage(@StringRes messageRes: Int?) {
        receiptView?.showMessage(messageRes)
    }

    override fun refreshReceipt() {
        if (receiptView != null) {
            receiptView!!.refresh()
        }
    }

    override fun setProgressVisible(progressVisible: Boolean) {
        receiptView?.showProgress(progressVisible)
    }

    /**
     * Hides a view in the fragment header, not inside the receipt view.
     */
    override fun hideLawyersText() {
        fragment.header.findViewById<View>(R.id.receipt_view_lawyers_text).visibility = View.GONE
    }

    override fun getAccount(): String {
        return fragment.account
    }

    override fun pauseReceipt() {
        if (receiptView != null) {
            receiptView!!.pause()
        }
    }

    fun onReceiptResumed() {
        markShownIfVisible()
    }

    /**
     * Collapses the view and reports it hidden, but only if it was reported shown.
     */
    fun resetReceipt() {
        receiptView?.collapse()
        releaseIfShown()
    }

    fun getReceiptTag() = receiptPresenter.getReceiptTag()

    /**
     * Acts only on an expanded view. It collapses the view and reports it hidden unless the
     * activity is being recreated for a configuration change, and it does nothing when the
     * activity is null.
     */
    fun hideIfNotChangingConfig() {
        if (receiptView != null && receiptView!!.isExpanded()) {
            val activity = fragment.activity
            if (activity != null && !activity.isChangingConfigurations) {
                receiptView?.collapse()
                releaseIfShown()
            }
        }
    }
    fun removeReceiptView() {
        if (receiptView != null) {
            fragment.platesContainer.removeView(receiptView!!)
        }
    }

    /**
     * Clears viewShown, so each hidden event follows one shown event and the next showing is
     * reported again.
     */
    private fun releaseIfShown() {
        if (viewShown) {
            viewShown = false
            receiptPresenter.onReceiptHidden()
        }
    }

    private fun createPresenter(): ReceiptViewPresenter {
        return Locator.from(fragment.context).locate(ReceiptViewFactory::class.java)
                .createReceiptViewPresenter(this, this, fragment.context)
    }

    /**
     * View.isShown is true only when the view and all its ancestors are visible. The viewShown
     * guard stops onReceiptShown from firing again until releaseIfShown runs.
     */
    private fun markShownIfVisible() {
        if (receiptView != null && receiptView!!.isShown && !viewShown) {
            viewShown = true
            receiptPresenter.onReceiptShown()
        }
    }

    companion object {

        /**
         * Shared by all instances for the warnings above.
         */
        private val log = Log.getLog(ReceiptViewDelegate::class.java)
    }
}
