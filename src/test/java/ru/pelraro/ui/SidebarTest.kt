/*
 * Checks the navigation sidebar of MailActivity: the account header and list, switching accounts,
 * adding and logging out, feedback, and the settings and restore-access entries. Each test
 * instance registers two accounts, and only the first has a first and last name. launch writes the
 * header and feature flags into the configuration and returns the decor view of a newly started
 * activity, so each launch reflects the flags it was given. Views are found by id or by their text
 * through withText, started intents come from the shadow application, and analytics come from logs
 * under the tracker's tag.
 */
package ru.pelraro.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.my.mail.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.promo.PromoManager
import ru.pelraro.ui.account.LeelooAccountDetailsSwitcher
import ru.pelraro.ui.fragments.settings.SettingsActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.Locator
import ru.pelraro.withText

@RunWith(RobolectricTestRunner::class)
class SidebarTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val repository = ConfigurationRepositoryImpl.from(context)
    private val accountManager = AccountManager.get(context)
    private val dataManager = CommonDataManager.from(context)

    init {
        // No active login is set here, yet the first test expects the first login to be the active
        // one.
        for (login in listOf("ann@x.ru", "bob@x.ru")) accountManager.addAccountExplicitly(Account(login, Authenticator.ACCOUNT_TYPE), null, null)
        // Only the first account gets names, so the header's name line is hidden once the second
        // account is active.
        accountManager.setUserData(Account("ann@x.ru", Authenticator.ACCOUNT_TYPE), "first_name", "Ann")
        accountManager.setUserData(Account("ann@x.ru", Authenticator.ACCOUNT_TYPE), "last_name", "Lee")
    }

    /**
     * The defaults give a plain header, no documents entry and every mailbox feature. The restore
     * test passes an empty set to take the restore feature away.
     */
    private fun launch(zooming: Boolean = false, documents: Boolean = false, features: Set<MailboxFeature> = MailboxFeature.values().toSet()): View {
        repository.configuration = repository.configuration.copy(zoomingAccountHeader = zooming, documentsOptions = documents, mailboxFeatures = features)
        return Robolectric.buildActivity(MailActivity::class.java).setup().get().window.decorView
    }

    /**
     * Returns null for a hidden view rather than its text, so an assertion can tell a hidden field
     * from an empty one.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }

    private fun logged(event: String) = ShadowLog.getLogsForTag(AnalyticsTracker.TAG).filter { it.msg.startsWith(event) }.map { it.msg }

    /**
     * Fails the test at once if the login is not in the accounts list.
     */
    private fun View.account(login: String) = findViewById<View>(R.id.accounts_recycler).withText(login)!!

    /**
     * performClick returns true only when a click listener handled the click, so the assertion
     * also proves the view was clickable.
     */
    private fun View.click(text: String) = assertTrue(withText(text)!!.performClick())

    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun headerShowsActiveAccountAndSelectsAnother() {
        val screen = launch()
        assertEquals("ann@x.ru", screen.text(R.id.current_account_login))
        assertEquals("Ann Lee", screen.text(R.id.current_account_name))
        assertTrue(screen.account("ann@x.ru").isActivated)
        assertFalse(screen.account("bob@x.ru").isActivated)

        // In the plain header a click makes the other login active at once. The header switches
        // too, and the name is hidden because that account has no names.
        screen.account("bob@x.ru").performClick()
        assertEquals("bob@x.ru", dataManager.activeLogin)
        assertEquals("bob@x.ru", screen.text(R.id.current_account_login))
        assertNull(screen.text(R.id.current_account_name))

        // The activated state of the list items is updated only after the main looper runs.
        ShadowLooper.idleMainLooper()
        assertTrue(screen.account("bob@x.ru").isActivated)
        // A long press copies the login to the clipboard and shows a toast.
        assertTrue(screen.account("ann@x.ru").performLongClick())
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ann@x.ru", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("E-mail copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun zoomingHeaderCentresActiveAccountAndSelectsLater() {
        // Set before launch so that the zooming header opens on the second login and centres it at
        // full scale.
        dataManager.setActiveLogin("bob@x.ru")
        val screen = launch(zooming = true)
        ShadowLooper.idleMainLooper()
        val details = screen.findViewById<LeelooAccountDetailsSwitcher>(R.id.switcher).currentView
        assertEquals("bob@x.ru", details.findViewById<TextView>(R.id.details_login).text.toString())
        assertEquals(1f, screen.account("bob@x.ru").scaleX, 0.01f)

        // With the zooming header the switch is delayed: the active login is unchanged right after
        // the click and changes once 180 ms of main-looper time have passed.
        screen.account("ann@x.ru").performClick()
        assertEquals("bob@x.ru", dataManager.activeLogin)
        ShadowLooper.idleMainLooper(180, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("ann@x.ru", dataManager.activeLogin)

        screen.click("Add")
        // Requests to add an account carry the origin "Sidebar" in their options, whether they
        // come from this header or from the add button below.
        assertEquals("Sidebar", shadowOf(accountManager).nextAddAccountOptions.getString("extra_login_from"))
    }

    @Test
    fun addAccountButtonAsksAccountManager() {
        launch().findViewById<View>(R.id.request_add_acc_btn).performClick()
        assertEquals(1, logged("FolderList_New_Account_Click_Action").size)
        assertEquals("Sidebar", shadowOf(accountManager).nextAddAccountOptions.getString("extra_login_from"))
    }

    @Test
    fun logoutRemovesActiveAccount() {
        val screen = launch()
        // Log out asks for confirmation. After the positive button and another idle pass, only the
        // second account remains and the header shows its login.
        screen.click("Log out")
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("bob@x.ru"), Authenticator.from(context).getAccounts().map { it.name })
        assertEquals("bob@x.ru", screen.text(R.id.current_account_login))

        // After a logout through the data manager, the test expects an empty login text and no
        // name line, and a new launch hides the restore key.
        CommonDataManager.from(context).logout()
        assertEquals("" to null, screen.text(R.id.current_account_login) to screen.text(R.id.current_account_name))
        assertFalse(launch().findViewById<View>(R.id.restore_key).isShown)
    }

    @Test
    fun feedbackSnackbarOpensComposeScreen() {
        val screen = launch()
        // Feedback shows a snackbar. Its Write action starts an intent with the feedback action,
        // and the package manager resolves that intent to WriteActivity.
        screen.click("Feedback")
        screen.click("Write")
        val intent = started()
        assertEquals("com.my.mail.action.FEEDBACK", intent.action)
        assertEquals(WriteActivity::class.java.name, context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    }

    @Test
    fun settingsOpenFromButtonOrDocumentsEntry() {
        launch().findViewById<View>(R.id.open_settings_screen_btn).performClick()
        assertEquals(SettingsActivity::class.java.name, started().component!!.className)
        // Opening settings clears the promo manager's highlight on settings. The two analytics
        // lines below show that the first open happened while highlighted and the second after the
        // highlight was cleared.
        assertFalse(Locator.locate(context, PromoManager::class.java).isHighlightedOnSettings)

        val documents = launch(documents = true)
        // With the documents option the separate settings button is hidden, and the "Documents and
        // settings" entry opens SettingsActivity instead.
        assertFalse(documents.findViewById<View>(R.id.open_settings_screen_btn).isShown)
        documents.click("Documents and settings")
        assertEquals(SettingsActivity::class.java.name, started().component!!.className)
        assertEquals(listOf("OpenSettings_Action {highlighted=true}", "OpenSettings_Action {highlighted=false}"), logged("OpenSettings_Action"))
    }

    @Test
    fun restoreByCodeOnlyWithTheFeature() {
        // Both restore paths must open the configured restore URL with the active login as the
        // account_login extra.
        val restore = { intent: Intent -> assertEquals(repository.configuration.restoreUrl to "ann@x.ru", intent.dataString to intent.getStringExtra("account_login")) }
        launch().findViewById<View>(R.id.restore_key).performClick()
        // The restore intent is started only after the main looper runs, so each click is followed
        // by an idle pass.
        ShadowLooper.idleMainLooper()
        restore(started())
        assertEquals(1, logged("RestoreByCode_Action").size)

        val documents = launch(documents = true)
        documents.click("Restore access by documents")
        ShadowLooper.idleMainLooper()
        restore(started())
        // Add documents opens the fixed documents page rather than the restore URL.
        documents.click("Add documents")
        ShadowLooper.idleMainLooper()
        assertEquals("https://account.example/documents/add", started().dataString)

        // Without mailbox features, neither the restore key nor the documents restore entry is
        // shown.
        assertFalse(launch(features = emptySet()).findViewById<View>(R.id.restore_key).isShown)
        assertNull(launch(documents = true, features = emptySet()).withText("Restore access by documents"))
    }
}
