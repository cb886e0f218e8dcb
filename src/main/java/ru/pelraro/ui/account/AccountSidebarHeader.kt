/*
 * Drives the sidebar's account header: the current login and name views, a horizontal account
 * carousel, a label section, an add-account button and a logout option. The presenter is created
 * from the factory when this object is constructed, and this header is passed to it as its view.
 * The presenter pushes account lists in through setAccounts, and user choices from the adapter go
 * back to it through selectAccount. bindHeader must run before resetAccounts or anything else that
 * touches accountsRecycler or the label section, because those lateinit properties are assigned
 * only there. setupRecycler reads the adapter, layout manager, decoration and snap helper only
 * through open getters, so a subclass's overrides are the ones the recycler uses.
 */
package ru.pelraro.ui.account

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.my.mail.R

import ru.pelraro.MailApplication
import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsAware
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.access.AccessProcessorState
import ru.pelraro.access.Lifecycle
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.Navigator
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.account.label.AccountLabelSection
import ru.pelraro.ui.account.label.LabelView
import ru.pelraro.ui.dialogs.LogoutDialog
import ru.pelraro.ui.fragments.adapter.AccountItem
import ru.pelraro.ui.fragments.adapter.AccountItemListener
import ru.pelraro.ui.fragments.adapter.AccountSnapHelper
import ru.pelraro.ui.fragments.adapter.AccountsAdapter
import ru.pelraro.ui.fragments.adapter.AccountsItemDecoration
import ru.pelraro.ui.fragments.adapter.CarouselLayoutManager
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.OptionsAdapterFactory
import ru.pelraro.ui.fragments.mailbox.ClipboardToast
import ru.pelraro.ui.fragments.mailbox.ReceiptViewFactory
import ru.pelraro.util.RecyclerUtils

open class AccountSidebarHeader(
        private val context: Context,
        private val fragment: Fragment,
        private val activity: FragmentActivity,
        private val presenterFactory: ReceiptViewFactory,
        private val lifecycle: Lifecycle,
        private val accessProcessorState: AccessProcessorState,
        accountSelectionListener: AccountSelectionListener,
        private val errorDelegate: ErrorDelegate,
        private val navigator: Navigator
) : AccountView, LabelView, AccountItemListener<MailboxProfile> {

    /**
     * Assigned in setupRecycler. It is protected so that subclasses can scroll the carousel
     * directly.
     */
    protected lateinit var accountsRecycler: RecyclerView
    /**
     * Nullable, so a setAccountInfo call made before bindHeader quietly writes nothing.
     */
    private var accountLoginView: TextView? = null
    private var accountNameView: TextView? = null
    private lateinit var accountLabelSectionView: AccountLabelSection

    private val exitDialogTag = "ExitDialog"
    private val adapter = AccountsAdapter(context, this)
    private val layoutManager: LinearLayoutManager = CarouselLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val itemDecoration: RecyclerView.ItemDecoration = AccountsItemDecoration()
    /**
     * Built eagerly at construction with this header as its view, so it exists before any header
     * layout is bound.
     */
    private val presenter = presenterFactory.create(this,accountSelectionListener,lifecycle, accessProcessorState, errorDelegate, context)

    fun getContext(): Context = context

    open fun getAdapter(): AccountsAdapter = adapter

    open fun getLayoutManager(): LinearLayoutManager = layoutManager

    open fun getItemDecoration(): RecyclerView.ItemDecoration = itemDecoration

    open fun bindHeader(header: View) {
        accountLoginView = header.findViewById(R.id.current_account_login)
        accountNameView = header.findViewById(R.id.current_account_name)
        accountLabelSectionView = AccountLabelSection(this, presenterFactory, lifecycle,
                                                      accessProcessorState, errorDelegate)
        setupRecycler(header)
    }

    private fun setupRecycler(view: View) {
        accountsRecycler = view.findViewById(R.id.accounts_recycler)
        // Nested scrolling is turned off only when the ACCOUNT_SWITCH feature is enabled;
        // otherwise the recycler keeps its default.
        if (isAccountSwitchEnabled()) {
            accountsRecycler.isNestedScrollingEnabled = false
        }
        accountsRecycler.run {
            // Inside run, a bare layoutManager or adapter would mean the RecyclerView's own
            // property, so the qualified this is needed to call the possibly overridden getters.
            layoutManager = this@AccountSidebarHeader.getLayoutManager()
            // A null animator disables the default change and move animations when setAccounts
            // replaces the list.
            itemAnimator = null
            addItemDecoration(getItemDecoration())
            adapter = this@AccountSidebarHeader.getAdapter()
        }
        // Attached last, once the layout manager and adapter are already set on the recycler.
        getSnapHelper().attachToRecyclerView(accountsRecycler)
    }

    open fun getSnapHelper() : SnapHelper = AccountSnapHelper(getLayoutManager(), getAdapter())

    /**
     * Joins only the non-empty name parts with a space. For example, "Ann" and null give "Ann",
     * and two empty or null parts give "", which hides the name view.
     */
    override fun setAccountInfo(login: String, firstName: String?, lastName: String?) {
        val names = arrayListOf<String>()
        if (!firstName.isNullOrEmpty()) {
            names.add(firstName)
        }
        if (!lastName.isNullOrEmpty()) {
            names.add(lastName)
        }
        setAccountInfo(login, TextUtils.join(" ", names))
    }

    open fun setAccountInfo(login: String, fullName: String) {
        accountLoginView?.text = login
        accountNameView?.run {
            text = fullName
            visibility = if (fullName.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    open fun loadAccounts() {
        // The callback passed to RecyclerUtils.attach ignores both of its arguments.
        RecyclerUtils.attach(getAdapter(), getLayoutManager()) { _, _ -> }
    }

    /**
     * The label section is lateinit, so this throws if bindHeader has not run yet.
     */
    fun resetAccounts() {
        presenter.reset()
        accountLabelSectionView.reset()
    }

    fun refreshAccounts() {
        loadAccounts()
    }

    override fun copyLoginToClipboard(item: MailboxProfile?) {
        // A null item still shows the toast, with a null login passed as the text to copy.
        ClipboardToast(R.string.clipboard_label_email, item?.login, R.string.copied_to_clipboard_toast_email).show(context)
    }

    override fun selectAccount(item: MailboxProfile?) {
        // A null item is ignored and never reaches the presenter.
        item?.let { presenter.selectAccount(item) }
    }

    override fun navigateBack() {
        navigator.navigateBack()
    }

    override fun setAccounts(accounts: List<AccountItem>, activeLogin: String) {
        getAdapter().setAccounts(accounts, activeLogin)
    }

    fun getLogoutOptionInfo(): OptionsAdapter.OptionsAdapterItem {
        return OptionsAdapterFactory.from(context).setAction(
                Runnable { showLogoutDialog() }
        )
    }

    private fun showLogoutDialog() {
        val dialog = LogoutDialog.newInstance()
        // The dialog's result is delivered to the owning fragment under RequestCode.LOGOUT.
        dialog.setTargetForResult(fragment, RequestCode.LOGOUT)
        dialog.show(activity.supportFragmentManager, exitDialogTag)
    }

    fun bindAddAccountButton(header: View) {
        val addAccBtn = header.findViewById<ImageView>(R.id.request_add_acc_btn)
        addAccBtn.setImageDrawable(context.getDrawable(R.drawable.ic_add))
        addAccBtn.setOnClickListener(AddAccountClickListener())
    }

    protected fun startAddAccount() {
        // Casts the application context to MailApplication, which throws ClassCastException for
        // any other application class.
        val application = activity.applicationContext as MailApplication
        val accountManagerWrapper = application.accountManagerWrapper

        val bundle = Bundle()
        // The extras record that the add-account flow was started from the sidebar.
        bundle.putString("extra_login_from", "Sidebar")
        accountManagerWrapper.addAccount("com.my.mail", "ru.pelraro", null,
                                         bundle, activity, null, null)
    }

    @Analytics
    protected fun trackAddAccountClick() {
        val params = mutableMapOf<String, String>()
        // The event is logged only when the context is not AnalyticsAware, and it is always sent
        // with an empty parameter map.
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("FolderList_New_Account_Click_Action", params)
        }
    }

    fun isAccountSwitchEnabled(): Boolean {
        return CommonDataManager.from(context).isEnabled(MailboxFeature.ACCOUNT_SWITCH, context)
    }

    private inner class AddAccountClickListener : View.OnClickListener {
        /**
         * Tracks the click before starting the add-account flow, the same order that the zooming
         * subclass uses.
         */
        override fun onClick(v: View) {
            trackAddAccountClick()
            startAddAccount()
        }
    }

}
