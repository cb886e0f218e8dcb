/*
 * Drives MailActivity under Robolectric over one stored message to check the taxi address plate
 * and the receipt payment plate. Each test calls launch, which writes the taxi plate
 * configuration, clears both message tables, stores a fresh message with id m1 whose meta and
 * payments come from the arguments, and then starts a new activity, so every launch sees exactly
 * that one message. Results are read from the views, from intents recorded by the shadow
 * application, from rows in the DAOs and from analytics lines logged under the tracker's tag.
 */
package ru.pelraro.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Address
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.j256.ormlite.dao.Dao
import com.my.mail.R
import java.time.Instant
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.cmd.server.parser.MetaTaxiParser
import ru.pelraro.data.entities.Attach
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.TaxiAddress
import ru.pelraro.idleMainUntil
import ru.pelraro.logic.content.MetaTaxi
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity
import ru.pelraro.ui.webview.PayForReceiptActivity

@RunWith(RobolectricTestRunner::class)
class MailViewTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val repository = ConfigurationRepositoryImpl.from(context)
    private val now = System.currentTimeMillis()
    /**
     * Captured when the test instance is built, before any launch overrides it, so launch's
     * default argument puts back the taxi config the repository held at that point, even after a
     * call with a custom config.
     */
    private val shippedTaxiConfig = repository.configuration.taxiPlateConfig

    /**
     * JUnit builds a new instance for each test method, so this runs before every test: it
     * registers the account the stored message belongs to and makes the shadow geocoder answer any
     * lookup with one point, which later shows up as latitude 55.5 in the stored TaxiAddress.
     */
    init {
        AccountManager.get(context).addAccountExplicitly(Account("ann@x.ru", Authenticator.ACCOUNT_TYPE), null, null)
        shadowOf(CommonDataManager.from(context).geocoder).setFromLocation(listOf(Address(Locale.US).apply { latitude = 55.5; longitude = 37.5 }))
    }

    private fun <T> dao(clazz: Class<T>): Dao<T, Long> = DatabaseHelper.dao(context, clazz)

    /**
     * The configuration is written before the activity is built so the activity reads it when it
     * starts. Content rows are deleted before message rows, and both are recreated before the
     * build.
     */
    private fun launch(city: String? = "Moscow", payments: String = "[]", taxi: Configuration.TaxiPlateConfig = shippedTaxiConfig): Activity {
        repository.configuration = repository.configuration.copy(taxiPlateConfig = taxi)
        dao(MailMessageContent::class.java).deleteBuilder().delete()
        dao(MailMessage::class.java).deleteBuilder().delete()
        // With city null the meta is an empty string, which is the case of a message without meta.
        // Otherwise the meta holds the fixed address, the city and a time 10_800 s (three hours)
        // after now.
        val meta = city?.let { MetaTaxiParser().serialize(MetaTaxi("Lesnaya 7 & 9", it, Instant.ofEpochSecond(now / 1000 + 10_800).toString())) }.orEmpty()
        // The message date is now minus 172_800_000 ms, which is two days earlier.
        dao(MailMessageContent::class.java).create(MailMessageContent("ann@x.ru", "m1", "Bob <bob@y.ru>", "Your ride", now - 172_800_000, meta))
        dao(MailMessage::class.java).create(MailMessage("ann@x.ru", "m1", 0, payments))
        return Robolectric.buildActivity(MailActivity::class.java).setup().get()
    }

    /**
     * Searches only inside the mail container. Returns null when no taxi button was ever inflated,
     * and the loading test relies on that null.
     */
    private fun Activity.taxiButton(): View? = findViewById<ViewGroup>(R.id.mail_container).findViewById(R.id.open_taxi_app)

    /**
     * Keeps, in log order, the analytics messages that begin with the event name. Within one test
     * the lines pile up across launches, so counts grow with each new screen.
     */
    private fun logged(event: String) = ShadowLog.getLogsForTag(AnalyticsTracker.TAG).map { it.msg }.filter { it.startsWith(event) }

    /**
     * Takes the next recorded started-activity intent, or null if there is none. Each call uses
     * one up, so every call has to follow the click that started its activity.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun taxiPlateCallsTheStoreOrTheInstalledApp() {
        var screen = launch()
        assertEquals("Lesnaya 7 & 9", screen.findViewById<TextView>(R.id.address).text.toString())
        // The button is shown only after asynchronous loading, so the main looper is idled until
        // it appears.
        idleMainUntil { screen.taxiButton()!!.isShown }
        screen.taxiButton()!!.performClick()
        // Without the taxi app installed, the click opens the store page for its package.
        // Geocoding has already stored the address with the shadow geocoder's latitude.
        assertEquals("market://details?id=com.citymobil", started().dataString)
        assertEquals(listOf("55.5"), dao(TaxiAddress::class.java).queryForAll().map { it.latitude })
        screen.findViewById<View>(R.id.show_on_map).performClick()
        // The map query is the address and city joined by a comma and percent-encoded: each space
        // becomes %20, & becomes %26 and the comma becomes %2C.
        assertEquals("geo:0,0?q=Lesnaya%207%20%26%209%2C%20Moscow", started().dataString)
        assertEquals("AddressPlate_View {days=[2, 3], time=[2, 3]}", logged("AddressPlate_View").first())
        // Keeps only the click value of each action line, the text between "click=" and the next
        // comma, to check the order of the two clicks.
        assertEquals(listOf("market", "map"), logged("AddressPlate_Action").map { it.substringAfter("click=").substringBefore(",") })

        // After the package is installed, a fresh launch makes the same button start a link that
        // carries the geocoded coordinates and the encoded address instead of the store page.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.citymobil" })
        screen = launch()
        idleMainUntil { screen.taxiButton()!!.isShown }
        screen.taxiButton()!!.performClick()
        assertEquals("https://trk.example/c/nwfvq8?to=55.5,37.5&to_str=Lesnaya%207%20%26%209", started().dataString)
    }

    @Test
    fun taxiPlateNeedsMetaAnEnabledPlateAndAnAllowedCityToLoad() {
        // Each launch covers a different reason. No meta means no button is inflated at all, a
        // plate config whose first flag is false inflates none either, and a city that is not in
        // the allowed list still shows the address.
        assertNull(launch(city = null).taxiButton())
        assertNull(launch(taxi = Configuration.TaxiPlateConfig(false, true, listOf("Moscow"))).taxiButton())
        val screen = launch(city = "Kazan")
        // Idles once so that any pending loading has run before checking that the button stays
        // hidden and no TaxiAddress was stored.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals("Lesnaya 7 & 9", screen.findViewById<TextView>(R.id.address).text.toString())
        assertTrue(!screen.taxiButton()!!.isShown && dao(TaxiAddress::class.java).queryForAll().isEmpty())
    }

    @Test
    fun receiptPlatePaysDownloadsAndOpens() {
        // The attachment's part id "2" matches the payment's part_id, so the open button has a
        // file to show until the rows are deleted further down.
        dao(Attach::class.java).create(Attach("ann@x.ru", "m1", "2", "receipt.pdf", 10))
        val screen = launch(payments = """[{"type": "receipt", "url": "https://pay.example/1", "part_id": "2", "link_receipt": "https://pay.example/1.pdf", "amount": "150 RUB"}]""")
        val plates = screen.findViewById<ViewGroup>(R.id.plates_container)
        // The amount is shown after the prefix "Receipt: ". The first display logs exactly one
        // view event, and the lawyers text stays hidden.
        assertEquals("Receipt: 150 RUB", plates.getChildAt(0).findViewById<TextView>(R.id.receipt_amount).text.toString())
        assertTrue(!screen.findViewById<View>(R.id.receipt_view_lawyers_text).isShown)
        assertEquals(1, logged("ReceiptView_View").size)

        screen.findViewById<View>(R.id.receipt_pay).performClick()
        val pay = started()
        // Pay starts PayForReceiptActivity with the payment URL. The same intent carries a status
        // telling it to open the attachment screen and a nested intent aimed at
        // AttachmentGalleryActivity.
        assertEquals(PayForReceiptActivity::class.java.name to "https://pay.example/1", pay.component!!.className to pay.getStringExtra("extra_url"))
        assertEquals("OPEN_ATTACH_ACTIVITY", pay.getStringExtra("extra_receipt_status"))
        assertEquals(AttachmentGalleryActivity::class.java.name, pay.getParcelableExtra<Intent>("extra_show_receipt_intent")!!.component!!.className)
        // Returning RESULT_OK with the receipt link makes the plate show the paid message and
        // queue exactly one download request.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, Intent().putExtra("extra_link_receipt", "https://pay.example/1.pdf"))
        assertEquals("Receipt paid", screen.findViewById<TextView>(R.id.receipt_message).text.toString())
        assertEquals(1, shadowOf(context.getSystemService(android.app.DownloadManager::class.java)).requestCount)

        // Download hands the receipt link to the started screen as an extra, and open starts the
        // gallery while the matching attachment exists.
        screen.findViewById<View>(R.id.receipt_download).performClick()
        assertEquals("https://pay.example/1.pdf", started().getStringExtra("extra_link_receipt"))
        screen.findViewById<View>(R.id.receipt_open).performClick()
        assertEquals(AttachmentGalleryActivity::class.java.name, started().component!!.className)

        // Once the attachment rows are gone, open starts nothing and an error line is logged under
        // the delegate's tag instead.
        dao(Attach::class.java).deleteBuilder().delete()
        screen.findViewById<View>(R.id.receipt_open).performClick()
        assertNull(started())
        assertTrue(ShadowLog.getLogsForTag("ReceiptViewDelegate").any { it.msg.startsWith("Receipt view attach must not be null") })

        // A second activity is set up, which resumes it, and is then paused, resumed and paused
        // again. Counting the first screen, the test expects three view events in total and one
        // hide event.
        Robolectric.buildActivity(MailActivity::class.java).apply { setup().pause().resume().pause() }
        assertEquals(3, logged("ReceiptView_View").size)
        assertEquals(1, logged("ReceiptView_Hide").size)
    }
}
