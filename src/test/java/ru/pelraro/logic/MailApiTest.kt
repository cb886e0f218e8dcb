/*
 * Drives the cookie sanitizer and the beta-state keeper against a MailApiStub at the configured
 * API URL, for an account added to AccountManager. Cookie tests store raw lines in safe_cookies,
 * sanitize them, and check what is kept, loaded and logged. Beta tests use a keeper with a
 * settable clock and check what observers hear and which build is stored. Results arrive on the
 * main looper, which idleMainUntil pumps.
 */
package ru.pelraro.logic

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigurationNotifier
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.idleMainUntil
import ru.pelraro.logic.beta.BetaStateKeeper
import ru.pelraro.logic.beta.BetaStateKeeperImpl
import ru.pelraro.serverapi.Cookie
import ru.pelraro.serverapi.CookieSanitizer
import ru.pelraro.stub.MailApiStub
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TimeProvider

@RunWith(RobolectricTestRunner::class)
class MailApiTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val repository = ConfigurationRepositoryImpl.from(context)
    private val stub = MailApiStub(repository.configuration.mailApiUrl)
    private val account = Account("me@x.ru", Authenticator.ACCOUNT_TYPE).also {
        AccountManager.get(context).addAccountExplicitly(it, null, null)
    }
    private val now = System.currentTimeMillis()

    @After
    fun stopStub() = stub.close()

    /**
     * Stores the raw lines, starts a sanitize, and pumps the main looper until its callback runs,
     * failing after ten seconds.
     */
    private fun sanitize(stored: String) {
        AccountManager.get(context).setUserData(account, "safe_cookies", stored)
        var done = false
        Locator.locate(context, CookieSanitizer::class.java).sanitizeCookies("me@x.ru", "https://mail.x.ru/inbox") { done = true }
        idleMainUntil { done }
    }

    @Test
    fun sanitizedCookiesAreStoredAndLoadedOneByOne() {
        sanitize("a=1; Domain=.x.ru; Path=/; Secure; HttpOnly\nb=2; Domain=other.com; Path=/\nc=3; Domain=mail.x.ru; Path=/")
        // The cookie for the unrelated domain is dropped. Cookie a, which had Secure and HttpOnly,
        // gets both flags true; c gets neither.
        assertEquals(
            listOf(Cookie("a", "1", ".x.ru", true, true), Cookie("c", "3", "mail.x.ru", false, false)),
            Locator.locate(context, CookieSanitizer::class.java).loadCookies("me@x.ru")
        )
    }

    @Test
    fun emptyAnswerOrServerErrorReportsErrorAndStoresNothing() {
        sanitize("b=2; Domain=other.com; Path=/")
        // The stored text stays as it was, here with only the unrelated cookie and again when the
        // stub fails, and each call logs one Sanitize_Cookie_Error event.
        assertEquals("b=2; Domain=other.com; Path=/", AccountManager.get(context).getUserData(account, "safe_cookies"))
        stub.failing = true
        sanitize("a=1; Domain=.x.ru; Path=/")
        assertEquals("a=1; Domain=.x.ru; Path=/", AccountManager.get(context).getUserData(account, "safe_cookies"))
        assertEquals(2, ShadowLog.getLogsForTag(AnalyticsTracker.TAG).count { it.msg.startsWith("Sanitize_Cookie_Error") })
    }

    private var clock = now
    /**
     * The provider reads clock on each call, so setting clock moves the keeper's time; lazy
     * creation waits until a test first uses the keeper.
     */
    private val keeper by lazy { BetaStateKeeperImpl(context, TimeProvider { clock }) }

    /** What observers added before and after a configuration change hear from the test's keeper at [time]. */
    private fun observeBeta(time: Long = now): List<Boolean> {
        clock = time
        val heard = mutableListOf<Boolean>()
        keeper.addObserver { heard += it }
        // One observer is added before the change notice and one after; the wait ends once both
        // have heard a value.
        ConfigurationNotifier.from(context).notifyChanged()
        keeper.addObserver { heard += it }
        idleMainUntil { heard.size == 2 }
        return heard
    }

    private fun storedBuild() = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_pref_beta_build_version_number", 0)

    @Test
    fun betaStateComesFromServerThenFromStore() {
        // Build 27204, with an expiry given in seconds one hour after now.
        stub.betaStates["me@x.ru"] = 27204 to now / 1000 + 3600
        assertEquals(listOf(true, true), observeBeta())
        // A separately located keeper agrees, so the state is stored rather than held by the
        // test's keeper.
        assertTrue(Locator.locate(context, BetaStateKeeper::class.java).isBetaVersion(context))
        stub.betaStates.clear()
        assertEquals(listOf(true, true), observeBeta())
        // 3601 seconds after now is past the one-hour expiry, so the stored state turns false.
        assertEquals(listOf(false, false), observeBeta(time = now + 3_601_000))
        assertFalse(keeper.isBetaVersion(context))
    }

    @Test
    fun olderBuildOrFailedRequestIsNoBetaAndKeepsStoredState() {
        stub.betaStates["me@x.ru"] = 27100 to now / 1000 + 3600
        assertEquals(listOf(false, false), observeBeta())
        stub.betaStates.clear()
        assertEquals(listOf(false, false), observeBeta())
        // 27100 is stored even though it reported no beta, and the failed request leaves it.
        assertEquals(27100, storedBuild())
    }

    @Test
    fun disabledCheckStoresNoBeta() {
        repository.configuration = repository.configuration.copy(betaStateCheckEnabled = false)
        assertEquals(listOf(false, false), observeBeta())
        // -1 rather than the read default 0 shows that a value was written.
        assertEquals(-1, storedBuild())
        assertFalse(Locator.locate(context, BetaStateKeeper::class.java).isBetaVersion(context))
    }
}
