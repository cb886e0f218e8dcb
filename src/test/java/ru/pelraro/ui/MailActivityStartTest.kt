package ru.pelraro.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.utils.Locator

/**
 * The README's start: launches MailActivity, prints the texts its screen shows and saves a PNG.
 * -Dstart.account=LOGIN adds that account first, and -Dstart.sql=FILE runs the file's statements
 * (separated by ";" at a line's end) on the app's database.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MailActivityStartTest {

    @Test
    fun startShowsMailActivity() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("start.account")?.let { AccountManager.get(app).addAccountExplicitly(Account(it, Authenticator.ACCOUNT_TYPE), null, null) }
        System.getProperty("start.sql")?.let { file ->
            val database = Locator.locate(app, DatabaseHelper::class.java).writableDatabase
            File(file).readText().split(Regex(";\\s*\n")).filter { it.isNotBlank() }.forEach { database.execSQL(it) }
        }
        val activity = Robolectric.buildActivity(MailActivity::class.java).setup().get()
        val root = activity.window.decorView

        val texts = visibleTexts(root)
        println("MailActivity shows: " + texts.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // Dialogs, such as the settings promotion, are windows of their own over the screen.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }.forEach { it.draw(canvas) }
        File("target/mail-activity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/mail-activity.png")

        assertTrue(texts.contains("Mail"))
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
