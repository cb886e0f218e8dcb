/*
 * Loads the active login's newest message content by send date, together with the MailMessage that
 * shares its account and id. It rebuilds the header and the plates from them when the view is
 * created and on every mailbox context change. These two fields feed each toolbar action, the
 * plate helpers and headerInfo. Flag, move, spam and archive write through ORMLite daos, while
 * delete also records karma and then loads the next message. The receipt delegate is torn down and
 * remade on each reload, and it follows the fragment's resume, pause and view destruction.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.my.mail.R
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.cmd.database.karma.DeleteAction
import ru.pelraro.data.cmd.database.karma.SaveMessageDeleteActionCommand
import ru.pelraro.data.entities.Attach
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.attachmentsgallery.AttachPagerAdapter
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiPlateView
import ru.pelraro.ui.fragments.view.ToolbarActionListener
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TimeProvider

/**
 * Shows the active account's newest message, its header and its taxi and receipt plates, and acts
 * on it for the thread toolbar.
 */
class MailViewFragment : Fragment(), FragmentContentProvider, DataManager.MailboxListener, ToolbarActionListener {

    /**
     * Null when no login is active or the account has no message; account, headerInfo and every
     * action read it.
     */
    override var mailMessageContent: MailMessageContent? = null
        private set
    /**
     * The row that matches the content's account and id; it holds the folder id that moves change
     * and the payments meta that plates read.
     */
    var mailMessage: MailMessage? = null
        private set

    /**
     * Assigned in onCreateView; because they are lateinit, reading them before then throws.
     */
    lateinit var header: View
    lateinit var mailContainer: ViewGroup
    lateinit var platesContainer: ViewGroup
    /**
     * Lazy, so the activity is cast on first use only, which requires the fragment to be attached
     * to a BaseMailActivity.
     */
    val accessorComponent by lazy { AccessorComponent((activity as BaseMailActivity).accessibilityErrorDelegate) }

    /** The login of the shown message's account. */
    val account: String get() = mailMessageContent?.account.orEmpty()

    /**
     * folderId is 0 when no message row is loaded.
     */
    val headerInfo: HeaderInfo get() = HeaderInfo(account, mailMessageContent?.id, mailMessage?.folderId ?: 0)

    /**
     * Replaced on each showNewestMessage call, and null while no message is shown.
     */
    private var taxiPlate: TaxiPlateView? = null
    private var receiptDelegate: ReceiptViewDelegate? = null

    /**
     * requireContext throws when the fragment is detached, so every dao access must happen while
     * the fragment is attached.
     */
    private fun <T> dao(clazz: Class<T>): Dao<T, Long> = DatabaseHelper.dao(requireContext(), clazz)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mail_view, container, false)
        header = view.findViewById(R.id.mail_header)
        mailContainer = view.findViewById(R.id.mail_container)
        platesContainer = view.findViewById(R.id.plates_container)
        // Paired with the removal in onDestroyView, so context changes reach this fragment only
        // while its header views exist.
        CommonDataManager.from(requireContext()).addMailboxListener(this)
        return view
    }

    /** Shown once the view is attached, so that a plate shown on a visible screen reports it. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The load runs later on the main thread rather than inside this call; the header and
        // containers are already assigned by then.
        view.post { showNewestMessage() }
    }

    override fun onResume() {
        super.onResume()
        // Lets the receipt resume after a pause; nothing happens when no message is shown.
        receiptDelegate?.onReceiptResumed()
    }

    override fun onPause() {
        // Pauses the plate before the superclass pause, then hides the receipt unless the activity
        // is changing configuration.
        receiptDelegate?.run {
            pause()
            hideIfNotChangingConfig()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Unregisters and unbinds the receipt presenter before the views go, so no later reload
        // touches a destroyed header.
        CommonDataManager.from(requireContext()).removeMailboxListener(this)
        receiptDelegate?.unbindPresenter()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only payment results reach the receipt, and only when its delegate is a
        // ReceiptViewPresenter; other request codes are ignored.
        if (requestCode == RequestCode.RECEIPT_VIEW_PAYMENT.id()) {
            (receiptDelegate?.plateDelegate as? ReceiptViewPresenter)?.onPaymentResult(resultCode, data)
        }
    }

    override fun onMailboxContextChanged(mailboxContext: MailboxContext) = showNewestMessage()

    /** Shows the newest message of the active account, or no header when it has none. */
    fun showNewestMessage() {
        // Tears down the previous plates first, so a reload that finds no message leaves no plate
        // behind.
        taxiPlate?.removeTaxiView()
        receiptDelegate?.run {
            resetReceipt()
            removeReceiptView()
            unbindPresenter()
        }
        taxiPlate = null
        receiptDelegate = null
        // With no active login, both queries are skipped and the header ends up hidden.
        val login = CommonDataManager.from(requireContext()).activeLogin
        val content = login?.let {
            // Sorting by send_date descending puts the newest first; queryForFirst gives null when
            // the account has no content.
            dao(MailMessageContent::class.java).queryBuilder().orderBy("send_date", false).where().eq("account", SelectArg(it)).queryForFirst()
        }
        mailMessageContent = content
        mailMessage = content?.let {
            // The message row must match both the content's account and its id; when none matches,
            // mailMessage stays null and moves do nothing.
            dao(MailMessage::class.java).queryBuilder().where().eq("account", SelectArg(it.account)).and().eq("_id", SelectArg(it.id)).queryForFirst()
        }
        // Visibility and the options menu update before the early return, so an account with no
        // message still hides the header and refreshes the toolbar.
        header.visibility = if (content == null) View.GONE else View.VISIBLE
        activity?.invalidateOptionsMenu()
        if (content == null) return
        header.findViewById<TextView>(R.id.mail_from).text = content.from
        header.findViewById<TextView>(R.id.mail_subject).text = content.subject
        header.findViewById<View>(R.id.receipt_view_lawyers_text).visibility = View.VISIBLE
        // The taxi plate initialises only when taxi is available, and the receipt shows only when
        // shouldShowReceipt allows; both are kept for the next teardown.
        taxiPlate = TaxiPlateView(TimeProvider(System::currentTimeMillis), this).also { if (it.isTaxiAvailable()) it.initialize() }
        receiptDelegate = ReceiptViewDelegate(this).also { if (it.shouldShowReceipt()) it.show() }
    }

    override fun onFlagAction() {
        val content = mailMessageContent ?: return
        // Toggles the flag in place and writes the row back; with no content shown, nothing
        // happens.
        content.isFlagged = !content.isFlagged
        dao(MailMessageContent::class.java).update(content)
    }

    /** Lets the user pick one of the account's folders. */
    override fun onMoveAction() {
        val folders = CommonDataManager.from(requireContext()).cache.foldersCache.folders
        // The dialog lists folder names in cache order, so the tapped index maps straight back to
        // the same folder.
        AlertDialog.Builder(activity)
            .setItems(folders.map { it.name }.toTypedArray()) { _, which -> moveTo(folders[which]) }
            .show()
    }

    /**
     * Both spam and archive move to the first cached folder of that type; when there is none,
     * nothing happens.
     */
    override fun onSpamAction() = moveToFolderOf(MailBoxFolder.SPAM)

    override fun onArchiveAction() = moveToFolderOf(MailBoxFolder.ARCHIVE)

    /** Records the deletion as karma of its sender, removes the message and shows the next one. */
    override fun onDeleteAction() {
        val content = mailMessageContent ?: return
        // A missing sender is recorded as an empty string, weighted by DELETE_WEIGHT.
        val action = DeleteAction(content.id, content.from.orEmpty(), DELETE_WEIGHT)
        // The command runs on the located ArbiterService with the current time, before any row is
        // deleted.
        SaveMessageDeleteActionCommand(requireContext(), SaveMessageDeleteActionCommand.Params(account, System.currentTimeMillis(), listOf(action)))
            .execute(Locator.locate(requireContext(), ArbiterService::class.java))
        // The content row is deleted first, then its message row when one is loaded; the reload
        // then picks the next newest message.
        dao(MailMessageContent::class.java).delete(content)
        mailMessage?.let { dao(MailMessage::class.java).delete(it) }
        showNewestMessage()
    }

    private fun moveToFolderOf(type: String) {
        CommonDataManager.from(requireContext()).cache.foldersCache.folders.firstOrNull { it.type == type }?.let { moveTo(it) }
    }

    private fun moveTo(folder: MailBoxFolder) {
        val message = mailMessage ?: return
        // Only the message row's folder id changes, and no reload follows, so the same message
        // stays shown.
        message.folderId = folder.id
        dao(MailMessage::class.java).update(message)
    }

    /**
     * True only while the fragment is resumed and its view and all its ancestors are visible;
     * false when there is no view.
     */
    fun isFullyVisible() = isResumed && view?.isShown == true

    /** Hides the plates below the receipt. */
    fun removeOtherPlates() = setOtherPlatesVisibility(View.GONE)

    fun restoreOtherPlates() = setOtherPlatesVisibility(View.VISIBLE)

    private fun setOtherPlatesVisibility(visibility: Int) {
        // Index 0 is left alone: with three children, only indexes 1 and 2 change.
        for (index in 1 until platesContainer.childCount) {
            platesContainer.getChildAt(index).visibility = visibility
        }
    }

    /** The shown message's attachment of that part, null when it has none. */
    fun findAttach(partId: String): Attach? = dao(Attach::class.java).queryBuilder().where()
        .eq("account", SelectArg(account)).and().eq("msg_id", SelectArg(mailMessageContent?.id)).and().eq("part_id", SelectArg(partId))
        .queryForFirst()

    fun openAttach(attach: Attach, position: Int) {
        // The gallery gets one holder with no preview path, marked visible, with position as a
        // separate extra.
        startActivity(Intent(context, AttachmentGalleryActivity::class.java)
            .putExtra("visible_attachments", AttachPagerAdapter.AttachHolder(attach, null, true))
            .putExtra("position", position))
    }

    /**
     * Data-class equality compares the account name, the message id and the folder id.
     */
    data class HeaderInfo(val accountName: String, val mailMessageId: String?, val folderId: Long)

    companion object {
        /**
         * The weight that each deletion adds to the karma record.
         */
        private const val DELETE_WEIGHT = 1

        /** Whether the attachment fits in the free space of the app's cache. */
        @JvmStatic
        fun hasEnoughSpaceForAttach(account: String, attach: Attach, context: Context) = context.cacheDir.usableSpace > attach.size
    }
}
