/*
 * Adds its two fragments once and builds its options menu from the thread toolbar's actions, using
 * each action's index as its item id. It forwards account picks to the data manager's active
 * login. After each resume it may show the settings promotion dialog, which finds and highlights
 * its target view through the PromoteActivity methods here.
 */
package ru.pelraro.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.my.mail.R
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.promo.PromoManager
import ru.pelraro.ui.fragments.mailbox.ActionMenu
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteTracker
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteViewDialog
import ru.pelraro.ui.fragments.view.ThreadToolbarMenu
import ru.pelraro.utils.Locator

/**
 * The launcher screen: the sidebar and the newest message of the active account, with the thread
 * toolbar's actions as its options menu.
 */
class MailActivity : BaseMailActivity(), Navigator, AccountSelectionListener, PromoteViewDialog.PromoteActivity {

    /**
     * Lets a selected item id be mapped back to its action; null before the menu is first built.
     */
    private var actionMenu: ActionMenu? = null

    /**
     * The cast throws while no fragment is in the container, so this must not be read before
     * onCreate has added or restored it.
     */
    private val mailView get() = supportFragmentManager.findFragmentById(R.id.mail_view_container) as MailViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail)
        // Only on a fresh start: after recreation the fragment manager restores both fragments,
        // and adding them again would duplicate them.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.sidebar_container, SidebarFragment())
                .add(R.id.mail_view_container, MailViewFragment())
                .commitNow()
        }
    }

    /**
     * Promotes the settings of the active mailbox while they are highlighted and the user has not
     * answered the promotion.
     */
    override fun onPostResume() {
        super.onPostResume()
        // A dialog already shown under this tag, e.g. one restored after rotation, blocks a second
        // one.
        val promoted = supportFragmentManager.findFragmentByTag(SETTINGS_FEATURE) != null
        // All four must hold: no dialog shown, an active login, settings still highlighted, and no
        // tracked answer for this feature.
        if (!promoted && CommonDataManager.from(this).activeLogin != null && Locator.locate(this, PromoManager::class.java).isHighlightedOnSettings && !PromoteTracker.from(this).isTracked(SETTINGS_FEATURE)) {
            PromoteViewDialog.create(SETTINGS_FEATURE, R.id.open_settings_screen_btn, getString(R.string.promote_settings), "", true)
                .show(supportFragmentManager, SETTINGS_FEATURE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val menuBuilt = ThreadToolbarMenu().createActionMenu(CommonDataManager.from(this), mailView,
            ConfigurationRepository.from(this).configuration, mailView.mailMessageContent == null)
        // Item id and order equal the action's index; e.g. the third action gets id 2, which
        // onOptionsItemSelected uses to find it.
        menuBuilt.actions.forEachIndexed { index, action ->
            menu.add(Menu.NONE, index, index, action.title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        actionMenu = menuBuilt
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Falls back to the default handling when no menu has been built or the id is outside the
        // list.
        val action = actionMenu?.actions?.getOrNull(item.itemId) ?: return super.onOptionsItemSelected(item)
        action.callback()
        return true
    }

    override fun onAccountSelected(profile: MailboxProfile) {
        CommonDataManager.from(this).setActiveLogin(profile.login)
    }

    override fun navigateBack() {
        onBackPressed()
    }

    override fun highlightPromotedView(viewId: Int) {
        // Does nothing when the view is not in this layout.
        findViewById<View>(viewId)?.isActivated = true
    }

    /**
     * Pairs the view with its on-screen x and y in a two-element array.
     */
    override fun findPromotedViewOnActivity(viewId: Int): Pair<View, IntArray>? =
        findViewById<View>(viewId)?.let { it to IntArray(2).also { position -> it.getLocationOnScreen(position) } }

    companion object {
        private const val SETTINGS_FEATURE = "settings"
    }
}
