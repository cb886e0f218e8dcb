/*
 * Tests the MailActivity toolbar menu, which acts on the shown message, and the promote dialog
 * that points at the settings button. launch registers the account and idles the main looper for
 * 100 ms so that the menu and any dialog exist. menu reads the options menu from the shadow
 * activity, and act selects an item by its title through onOptionsItemSelected. Folders and
 * messages are written straight to the database before a launch, and the dialog's outcome is
 * checked by its fragment tag, by PromoteTracker's record and by analytics lines under the
 * tracker's tag.
 */
package ru.pelraro.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.j256.ormlite.dao.Dao
import com.my.mail.R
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
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.idleMainUntil
import ru.pelraro.logic.karma.KarmaEntry
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteTracker
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteView
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteViewDialog
import ru.pelraro.ui.fragments.settings.SettingsActivity

@RunWith(RobolectricTestRunner::class)
class ToolbarAndPromoteTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun <T> dao(clazz: Class<T>): Dao<T, Long> = DatabaseHelper.dao(context, clazz)

    /**
     * The third argument is true exactly when a type is given, and null gives a folder without a
     * type. The created folder is returned so that tests can compare ids with it.
     */
    private fun folder(name: String, type: String?) = MailBoxFolder("ann@x.ru", name, type != null, type).also { dao(MailBoxFolder::class.java).create(it) }

    private fun launch(): MailActivity {
        AccountManager.get(context).addAccountExplicitly(Account("ann@x.ru", Authenticator.ACCOUNT_TYPE), null, null)
        return Robolectric.buildActivity(MailActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
    }

    private fun menu(activity: MailActivity) = shadowOf(activity).optionsMenu.let { menu -> (0 until menu.size()).map { menu.getItem(it) } }

    private fun MailActivity.act(title: String) = onOptionsItemSelected(menu(this).first { it.title == title })

    /**
     * The event name must be followed by " {", so an event whose name merely begins with another
     * event's name is not counted.
     */
    private fun logged(event: String) = ShadowLog.getLogsForTag(AnalyticsTracker.TAG).map { it.msg }.filter { it.startsWith("$event {") }

    @Test
    fun toolbarActionsActOnTheShownMessage() {
        // With no messages stored, the toolbar menu is empty.
        assertEquals(emptyList<Any>(), menu(launch()))
        val spam = folder("Spam", MailBoxFolder.SPAM)
        val archive = folder("Archive", MailBoxFolder.ARCHIVE)
        val trips = folder("Trips", null)
        // m1 gets the later date. The test expects m1 to be the shown message and, after it is
        // deleted, m0 to be shown.
        for ((id, date) in listOf("m0" to 1L, "m1" to 2L)) {
            dao(MailMessageContent::class.java).create(MailMessageContent("ann@x.ru", id, "Bob <bob@y.ru>", "Subject $id", date, ""))
            dao(MailMessage::class.java).create(MailMessage("ann@x.ru", id))
        }
        val screen = launch()
        // Archive is listed only while an archive folder exists, as the last assertion shows after
        // that folder is deleted.
        assertEquals(listOf("Flag", "Move", "Spam", "Archive", "Delete"), menu(screen).map { it.title })
        val folderOf = { dao(MailMessage::class.java).queryForEq("_id", "m1").single().folderId }

        screen.act("Flag")
        assertTrue(dao(MailMessageContent::class.java).queryForEq("_id", "m1").single().isFlagged)
        screen.act("Spam")
        assertEquals(spam.id, folderOf())
        screen.act("Archive")
        assertEquals(archive.id, folderOf())
        screen.act("Move")
        // Item 2 of the move dialog is expected to be the Trips folder, which has no type.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(2)
        assertEquals(trips.id, folderOf())

        // Delete stores a karma entry for the sender asynchronously, hence the wait, and the
        // screen then shows the other message.
        screen.act("Delete")
        idleMainUntil { dao(KarmaEntry::class.java).queryForAll().isNotEmpty() }
        assertEquals("Bob <bob@y.ru>", dao(KarmaEntry::class.java).queryForAll().single().sender)
        assertEquals("Subject m0", screen.findViewById<TextView>(R.id.mail_subject).text.toString())

        dao(MailBoxFolder::class.java).delete(archive)
        assertEquals(listOf("Flag", "Move", "Spam", "Delete"), menu(launch()).map { it.title })
    }

    /**
     * MailActivity shows its promote dialog under the tag "settings". The PromoteView is looked up
     * inside the dialog fragment's own view.
     */
    private fun MailActivity.promoteView() =
        (supportFragmentManager.findFragmentByTag("settings") as PromoteViewDialog).view!!.findViewById<PromoteView>(R.id.promote_view_dialog_container)

    /**
     * Only an ACTION_UP event is sent, and its coordinates are relative to the PromoteView.
     */
    private fun tap(view: PromoteView, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))

    /**
     * Idles first so that pending fragment work, such as a dismiss, has run before checking that
     * the tag is gone.
     */
    private fun dialogGone(activity: MailActivity, tag: String): Boolean {
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag(tag) == null
    }

    @Test
    fun promoteDialogTargetTapRecordsTheFeature() {
        val screen = launch()
        val settings = screen.findViewById<View>(R.id.open_settings_screen_btn)
        // The settings button is activated while the dialog points at it, and a single view event
        // has been logged.
        assertTrue(settings.isActivated)
        assertEquals(1, logged("PromoteDialog_View").size)

        // Converts the target's centre from screen coordinates to the PromoteView's own. For
        // example, a button at screen x 40 with width 20 over a view at x 0 gives x 40 − 0 + 10 =
        // 50.
        val target = IntArray(2).also { settings.getLocationOnScreen(it) }
        val own = IntArray(2).also { screen.promoteView().getLocationOnScreen(it) }
        tap(screen.promoteView(), target[0] - own[0] + settings.width / 2f, target[1] - own[1] + settings.height / 2f)
        assertEquals(1, logged("PromoteDialogClickOnTarget_Action").size)
        // A tap on the target records the feature and closes the dialog, and a later launch does
        // not show the dialog again.
        assertTrue(PromoteTracker.from(context).isTracked("settings"))
        assertTrue(dialogGone(screen, "settings"))
        assertTrue(dialogGone(launch(), "settings"))
    }

    @Test
    fun promoteDialogOutsideCancelAndGoneTargets() {
        val screen = launch()
        // The test expects a tap at (1, 1) to land outside the circle. It also records the feature
        // and closes the dialog.
        tap(screen.promoteView(), 1f, 1f)
        assertEquals(1, logged("PromoteDialogClickOutsideCircle_Action").size)
        assertTrue(PromoteTracker.from(context).isTracked("settings") && dialogGone(screen, "settings"))

        // Cancelling a dialog is logged as its own action and records that dialog's feature, just
        // as a tap does.
        PromoteViewDialog.create("other", R.id.open_settings_screen_btn, "Text", "", false).show(screen.supportFragmentManager, "other")
        ShadowLooper.idleMainLooper()
        (screen.supportFragmentManager.findFragmentByTag("other") as PromoteViewDialog).dialog!!.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(1, logged("PromoteDialogCancelled_Action").size)
        assertTrue(PromoteTracker.from(context).isTracked("other") && dialogGone(screen, "other"))

        PromoteViewDialog.create("gone", R.id.open_settings_screen_btn, "Text", "", false).show(screen.supportFragmentManager, "gone")
        ShadowLooper.idleMainLooper()
        // Hiding the target and dispatching a global layout closes the dialog without recording
        // its feature. The three dialogs in this test log three view events in all.
        screen.findViewById<View>(R.id.open_settings_screen_btn).visibility = View.GONE
        screen.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(1, logged("PromoteDialogViewGone_Action").size)
        assertFalse(PromoteTracker.from(context).isTracked("gone"))
        assertTrue(dialogGone(screen, "gone"))
        assertEquals(3, logged("PromoteDialog_View").size)
    }

    @Test
    fun promoteDialogDismissesWithoutViewOnBadArguments() {
        // Settings is tracked in advance so that the launch shows no dialog of its own, which
        // keeps the view-event count at zero.
        PromoteTracker.from(context).track("settings")
        val screen = launch()
        val settings = R.id.open_settings_screen_btn
        screen.findViewById<View>(R.id.restore_key).visibility = View.GONE
        // The bad cases are a blank feature, a zero view id, blank text, and a target that is
        // hidden. Each dialog must dismiss itself without logging a view event.
        for ((feature, id, text) in listOf(Triple(" ", settings, "Text"), Triple("f", 0, "Text"), Triple("f", settings, " "), Triple("f", R.id.restore_key, "Text"))) {
            PromoteViewDialog.create(feature, id, text, "", false).show(screen.supportFragmentManager, "bad")
            assertTrue(dialogGone(screen, "bad"))
        }
        // Shown over SettingsActivity, where the test expects no target view, the dialog is
        // removed as well.
        val other = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        PromoteViewDialog.create("f", settings, "Text", "", false).show(other.supportFragmentManager, "bad")
        ShadowLooper.idleMainLooper()
        assertNull(other.supportFragmentManager.findFragmentByTag("bad"))
        assertEquals(0, logged("PromoteDialog_View").size)
    }
}
