/*
 * Shows a PromoteView overlay that points at a view in the host activity, chosen by id from the
 * arguments that create() builds. onViewCreated checks the arguments, requires the activity to
 * implement PromoteActivity, asks it to highlight and find the view, and passes the view's
 * position to PromoteView. A layout listener keeps that position current and dismisses the dialog
 * once the view is gone or hidden. Each outcome (target click, outside click, cancel, view gone)
 * runs through ActionTracker with the feature name and sends analytics. All outcomes except view
 * gone also record the feature in PromoteTracker.
 */
package ru.pelraro.ui.fragments.mailbox.promodialog

import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.Keep
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.my.mail.R
import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsAware
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.BaseMailboxDialog
import ru.pelraro.util.ActionTracker
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import java.util.LinkedHashMap

@LogConfig(logLevel = Level.D, logTag = "PromoteViewDialog")
class PromoteViewDialog : BaseMailboxDialog(), PromoteView.Listener {

    /**
     * The host activity provides the highlight and the lookup, which returns the view with an int
     * array holding its position.
     */
    interface PromoteActivity {
        fun highlightPromotedView(@IdRes viewId: Int)

        fun findPromotedViewOnActivity(@IdRes viewId: Int): Pair<View, IntArray>?
    }

    /**
     * Null until onViewCreated reads the arguments; getFeatureName reports "unknown" in its place.
     */
    private var featureName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.promote_view_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val promoteView: PromoteView? = view.findViewById(R.id.promote_view_dialog_container)
        arguments?.let {
            // A missing name defaults to "", which the blank check below rejects.
            featureName = it.getString(FEATURE_NAME_KEY, "")
            val viewId = it.getInt(VIEW_TO_PROMOTE_ID_KEY, View.NO_ID)
            val text = it.getString(VIEW_PROMO_TEXT_KEY) ?: ""
            val icon = it.getString(VIEW_PROMO_ICON_KEY) ?: ""
            val arrowEnabled = it.getBoolean(VIEW_ARROW_ENABLED_KEY)

            // Any one bad value ends setup, for example a viewId of View.NO_ID (-1), a blank text
            // or a blank feature name.
            if (featureName.isNullOrBlank() || viewId <= 0 || text.isBlank()) {
                log.w("Invalid arguments! Feature name = $featureName, viewId = $viewId, message = $text")
                dismiss()
                return
            }

            // Checked here so that the lookup below can tell an unimplemented interface apart from
            // a missing view.
            if (activity !is PromoteActivity) {
                log.w("You have to implement interface PromoteActivity in your activity!")
                dismiss()
                return
            }

            // The highlight is requested before the lookup, so it still runs when the view then
            // turns out to be missing or hidden.
            highlightView(viewId)
            val promotedViewPair = findPromotedView(viewId)
            if (promotedViewPair == null) {
                log.w("View to promote is not found!")
                dismiss()
                return
            }

            // The position array passed here is the same instance that GlobalLayoutListener later
            // overwrites in place.
            promoteView?.setPromoteData(promotedViewPair.first, promotedViewPair.second, text, icon, arrowEnabled)
            promoteView?.setListener(this)
            // Registered on the promoted view's tree so that every layout pass rechecks the view
            // and its position.
            promotedViewPair.first.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(promotedViewPair, viewId, this, promoteView))
            trackViewShown()
        }
    }

    private fun highlightView(@IdRes viewId: Int) {
        (activity as? PromoteActivity)?.highlightPromotedView(viewId)
    }

    private fun findPromotedView(@IdRes viewId: Int): Pair<View, IntArray>? {
        val activityRef = activity
        return if (activityRef is PromoteActivity) {
            val viewPair = activityRef.findPromotedViewOnActivity(viewId)
            // A view that exists but is not shown counts as absent, both here at setup and in the
            // layout listener.
            viewPair?.takeIf { it.first.isShown }
        } else {
            null
        }
    }

    /**
     * A click on the target records PromoteTracker and analytics through ActionTracker, then
     * dismisses the dialog whatever the tracking does.
     */
    override fun onPromotedViewClicked() {
        ActionTracker.track(context, featureName) { context, name ->
            PromoteTracker.from(context).track(name)
            trackTargetClick()
        }
        dismiss()
    }

    override fun onOutsideCircleClicked() {
        ActionTracker.track(context, featureName) { context, name ->
            PromoteTracker.from(context).track(name)
            trackOutsideClick()
        }
        dismiss()
    }

    /**
     * Unlike the user actions, a vanished view sends analytics only and does not record the
     * feature in PromoteTracker.
     */
    fun onPromotedViewGone() {
        ActionTracker.track(context, featureName) { _, _ ->
            trackViewGone()
        }
        dismiss()
    }

    /**
     * No dismiss() here, because cancelling a dialog already dismisses it.
     */
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)

        ActionTracker.track(context, featureName) { context, name ->
            PromoteTracker.from(context).track(name)
            trackCancel()
        }
    }

    /**
     * All five track methods share one pattern: when detached, the context is an AnalyticsAware
     * instance, so the check below skips logging; when attached, the activity is used.
     */
    @Analytics
    private fun trackViewShown() {
        val context: ContextWrapper? = if (isAdded) {
            activity
        } else {
            AnalyticsAware()
        }

        // The plain event carries only the feature, and the extended event adds the account login.
        val paramsEvent = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
        }

        val paramsAccount = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
            put("account", getAccount())
        }

        // Reached only when isAdded was true, which is what the `!!` relies on.
        if (context !is AnalyticsAware) {
            val tracker = AnalyticsTracker.from(context!!)
            tracker.logEvent("PromoteDialog_View", paramsEvent)
            tracker.logExtendedEvent("PromoteDialog_View", paramsAccount)
        }
    }

    @Analytics
    private fun trackTargetClick() {
        val context: ContextWrapper? = if (isAdded) {
            activity
        } else {
            AnalyticsAware()
        }

        val paramsEvent = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
        }

        val paramsAccount = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
            put("account", getAccount())
        }

        if (context !is AnalyticsAware) {
            val tracker = AnalyticsTracker.from(context!!)
            tracker.logEvent("PromoteDialogClickOnTarget_Action", paramsEvent)
            tracker.logExtendedEvent("PromoteDialogClickOnTarget_Action", paramsAccount)
        }
    }

    @Analytics
    private fun trackOutsideClick() {
        val context: ContextWrapper? = if (isAdded) {
            activity
        } else {
            AnalyticsAware()
        }

        val paramsEvent = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
        }

        val paramsAccount = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
            put("account", getAccount())
        }

        if (context !is AnalyticsAware) {
            val tracker = AnalyticsTracker.from(context!!)
            tracker.logEvent("PromoteDialogClickOutsideCircle_Action", paramsEvent)
            tracker.logExtendedEvent("PromoteDialogClickOutsideCircle_Action", paramsAccount)
        }
    }

    @Analytics
    private fun trackViewGone() {
        val context: ContextWrapper? = if (isAdded) {
            activity
        } else {
            AnalyticsAware()
        }

        val paramsEvent = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
        }

        val paramsAccount = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
            put("account", getAccount())
        }

        if (context !is AnalyticsAware) {
            val tracker = AnalyticsTracker.from(context!!)
            tracker.logEvent("PromoteDialogViewGone_Action", paramsEvent)
            tracker.logExtendedEvent("PromoteDialogViewGone_Action", paramsAccount)
        }
    }

    @Analytics
    private fun trackCancel() {
        val context: ContextWrapper? = if (isAdded) {
            activity
        } else {
            AnalyticsAware()
        }

        val paramsEvent = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
        }

        val paramsAccount = LinkedHashMap<String, String>().apply {
            put("feature", getFeatureName())
            put("account", getAccount())
        }

        if (context !is AnalyticsAware) {
            val tracker = AnalyticsTracker.from(context!!)
            tracker.logEvent("PromoteDialogCancelled_Action", paramsEvent)
            tracker.logExtendedEvent("PromoteDialogCancelled_Action", paramsAccount)
        }
    }

    companion object {
        private const val FEATURE_NAME_KEY = "feature_name"
        private const val VIEW_TO_PROMOTE_ID_KEY = "extra_view_to_promote_id"
        private const val VIEW_PROMO_TEXT_KEY = "extra_promo_text"
        private const val VIEW_PROMO_ICON_KEY = "extra_promo_icon"
        private const val VIEW_ARROW_ENABLED_KEY = "extra_arrow_enabled"

        private val log = Log.getLog(PromoteViewDialog::class.java)

        /**
         * Only packs the values into arguments; they are checked in onViewCreated, not here.
         */
        fun create(featureName: String, @IdRes viewId: Int, text: String, icon: String, arrowEnabled: Boolean): PromoteViewDialog {
            val args = Bundle().apply {
                putString(FEATURE_NAME_KEY, featureName)
                putInt(VIEW_TO_PROMOTE_ID_KEY, viewId)
                putString(VIEW_PROMO_TEXT_KEY, text)
                putString(VIEW_PROMO_ICON_KEY, icon)
                putBoolean(VIEW_ARROW_ENABLED_KEY, arrowEnabled)
            }
            return PromoteViewDialog().apply {
                arguments = args
            }
        }
    }

    @Keep
    private fun getFeatureName() = featureName ?: "unknown"

    @Keep
    private fun getAccount() = CommonDataManager.from(context).mailboxContext.profile.login

    // Keeps the highlight in sync with the promoted view and closes the dialog once that view is gone
    private class GlobalLayoutListener(
            private val promotedViewPair: Pair<View, IntArray>,
            @IdRes private val viewId: Int,
            private val dialog: PromoteViewDialog,
            private val promoteView: PromoteView?) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Repeats the lookup on every layout pass; null means the view was removed or is no
            // longer shown.
            val updatedPair = dialog.findPromotedView(viewId)
            if (updatedPair == null) {
                // Unregistered before dismissing so that later layout passes do not report the
                // loss again.
                promotedViewPair.first.viewTreeObserver.removeOnGlobalLayoutListener(this)
                dialog.onPromotedViewGone()
                return
            }
            dialog.highlightView(viewId)
            // Refers to the array first handed to setPromoteData, so copying into it moves the
            // highlight without a new setter call.
            val position = promotedViewPair.second
            // Copies only as many ints as the shorter array holds; two arrays of 2 copy both
            // values, and an updated array of 3 copies only its first 2.
            System.arraycopy(updatedPair.second, 0, position, 0, Math.min(position.size, updatedPair.second.size))
            // Redraws the overlay with the updated position.
            promoteView?.invalidate()
        }
    }
}
