/*
 * Replaces the base header's carousel with a zooming one by returning its own adapter, spacing
 * decoration, ZoomingLinearLayoutManager and ZoomingSnapHelper from the overridden getters that
 * the base setupRecycler reads. It also listens to that layout manager and adapter, so an item
 * becoming selected or clicked shows that account's login and name in a fading
 * LeelooAccountDetailsSwitcher instead of the base text views. When a new list arrives, it scrolls
 * the active account to the centre once per change of active login. On a user selection, it
 * smooth-scrolls the chosen avatar to the centre and forwards the selection to the presenter 180
 * ms later. Adapter positions are one greater than indexes in the account list.
 */
package ru.pelraro.ui.account

import android.content.Context
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.view.View
import android.view.animation.AnimationUtils

import com.my.mail.R

import ru.pelraro.access.AccessProcessorState
import ru.pelraro.access.Lifecycle
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.Navigator
import ru.pelraro.ui.fragments.adapter.AccountItem
import ru.pelraro.ui.fragments.adapter.AccountsAdapter
import ru.pelraro.ui.fragments.adapter.AccountsSpacingDecoration
import ru.pelraro.ui.fragments.adapter.ZoomingAccountsAdapter
import ru.pelraro.ui.fragments.mailbox.ReceiptViewFactory

class ZoomingAccountSidebarHeader(
        context: Context,
        fragment: Fragment,
        activity: FragmentActivity,
        presenterFactory: ReceiptViewFactory,
        lifecycle: Lifecycle,
        accessProcessorState: AccessProcessorState,
        accountSelectionListener: AccountSelectionListener,
        errorDelegate: ErrorDelegate,
        navigator: Navigator
) : AccountSidebarHeader(context, fragment, activity, presenterFactory, lifecycle, accessProcessorState, accountSelectionListener, errorDelegate, navigator),
        ZoomingLinearLayoutManager.Listener,
        ZoomingAccountsAdapter.Listener {

    /**
     * Assigned in bindHeader. Because setAccountInfo writes to it, any account info pushed before
     * binding throws UninitializedPropertyAccessException.
     */
    private lateinit var viewSwitcher: LeelooAccountDetailsSwitcher
    private val avatarSize = context.resources.getDimensionPixelSize(R.dimen.leeloo_account_avatar_size_active)

    /**
     * Remembers the last login scrolled to, so a repeated setAccounts call with the same active
     * login does not scroll again.
     */
    private var currentLogin = ""

    /**
     * These shadow the base class's private fields; only these instances reach the recycler
     * through the overridden getters.
     */
    private val itemDecoration: RecyclerView.ItemDecoration = AccountsSpacingDecoration(context)
    private val adapter: AccountsAdapter = ZoomingAccountsAdapter(context, this, this)
    private val layoutManager: ZoomingLinearLayoutManager = ZoomingLinearLayoutManager(this, context, LinearLayoutManager.HORIZONTAL, false)

    override fun getLayoutManager(): LinearLayoutManager = getZoomingLayoutManager()

    override fun getItemDecoration(): RecyclerView.ItemDecoration = itemDecoration

    override fun getAdapter(): AccountsAdapter = adapter

    override fun getSnapHelper(): SnapHelper = ZoomingSnapHelper()

    fun getZoomingLayoutManager(): ZoomingLinearLayoutManager = layoutManager

    override fun onAddAccountClicked() {
        trackAddAccountClick()
        startAddAccount()
    }

    /**
     * The adapter receives the new list first, so the scroll targets positions that already exist.
     */
    override fun setAccounts(accounts: List<AccountItem>, activeLogin: String) {
        super.setAccounts(accounts, activeLogin)
        scrollToActiveAccount(accounts, activeLogin)
    }

    override fun bindHeader(header: View) {
        super.bindHeader(header)
        viewSwitcher = header.findViewById(R.id.switcher)
        viewSwitcher.run {
            inAnimation = AnimationUtils.loadAnimation(this@ZoomingAccountSidebarHeader.getContext(), R.anim.fade_in)
            outAnimation = AnimationUtils.loadAnimation(this@ZoomingAccountSidebarHeader.getContext(), R.anim.fade_out)
        }
    }

    /**
     * The offset puts the avatar's left edge so that its centre lands mid-width. For example, a
     * width of 1080 and an avatarSize of 120 give 480, which centres the avatar at 540. The scroll
     * runs on the next animation frame. currentLogin changes only when the login is found, so a
     * missing login is retried on the next call.
     */
    private fun scrollToActiveAccount(items: List<AccountItem>, activeLogin: String) {
        if (activeLogin != currentLogin) {
            val index = items.indexOfFirst { item -> item.login == activeLogin }
            if (index != -1) {
                currentLogin = activeLogin
                getZoomingLayoutManager().postOnAnimation(Runnable {
                    getZoomingLayoutManager().scrollToPositionWithOffset(
                            index + 1, getZoomingLayoutManager().width / 2 - avatarSize / 2)
                })
            }
        }
    }

    override fun selectAccount(item: MailboxProfile?) {
        scrollToProfile(item)
        // The 180 ms delay lets the smooth scroll run before the presenter acts on the selection.
        // A no-argument Handler uses the calling thread's looper.
        Handler().postDelayed({ super.selectAccount(item) }, 180)
    }

    private fun scrollToProfile(item: MailboxProfile?) {
        // The !! throws if the adapter has no account list yet.
        val items = getAdapter().getAccounts()!!
        val index = items.indexOfFirst { it.login == item?.login }
        if (index != -1) {
            // findViewByPosition returns null for an avatar that is off screen, and in that case
            // no scroll happens.
            val view = getZoomingLayoutManager().findViewByPosition(index + 1)
            if (view != null) {
                // Moves the view's centre to the recycler's centre. For example, x=700, a view
                // width of 120 and a manager width of 1080 give 700+60-540, a scroll of 220 px to
                // the right.
                accountsRecycler.smoothScrollBy((view.x + view.width / 2 - getZoomingLayoutManager().width / 2).toInt(), 0)
            }
        }
    }

    override fun onItemSelected(position: Int) {
        withAccountAt(position) { item -> setAccountInfo(item.login, item.fullName) }
    }

    override fun onItemClicked(position: Int) {
        withAccountAt(position) { item -> setAccountInfo(item.login, item.fullName) }
    }

    /**
     * Here position is a child index among the laid-out views, so it is converted to an adapter
     * position through the child's layout params before the list is indexed.
     */
    private fun withAccountAt(position: Int, block: (AccountItem) -> Unit) {
        val list = getAdapter().getAccounts()
        if (list != null) {
            val child = getZoomingLayoutManager().getChildAt(position)
            // Adapter positions are offset by one from the accounts list
            val newPosition = (child?.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition - 1
            // A negative result means the item is the first adapter item, which has no account, so
            // the block is skipped.
            if (newPosition >= 0) {
                block(list[newPosition])
            }
        }
    }

    /**
     * Overriding this routes both base overloads, including the first/last name one, to the
     * switcher instead of the base text views.
     */
    override fun setAccountInfo(login: String, fullName: String) {
        viewSwitcher.setAccountInfo(login, fullName)
    }

}
