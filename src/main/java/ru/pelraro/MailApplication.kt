/*
 * Serves as the app's service locator: locate returns the one instance kept for each requested
 * class, building it from the table in create on first request, under the application's lock.
 * onCreate builds the beta-state keeper first and then loads the configuration, and that load
 * tells registered listeners. The account manager wrapper is the Authenticator service under a
 * second name, and the markdown variable providers are built once, on first read.
 */
package ru.pelraro

import android.app.Application
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigurationNotifier
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.logic.beta.BetaStateKeeper
import ru.pelraro.logic.beta.BetaStateKeeperImpl
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.karma.KarmaStorage
import ru.pelraro.logic.markdown.provider.BadKarmaSenderEmailVariable
import ru.pelraro.logic.markdown.provider.BadKarmaSenderNameVariable
import ru.pelraro.logic.markdown.provider.HasCustomFoldersVariable
import ru.pelraro.logic.markdown.provider.HasEnabledFiltersVariable
import ru.pelraro.logic.markdown.provider.RegexVariableProvider
import ru.pelraro.logic.navigation.CookieSanitizeManager
import ru.pelraro.logic.navigation.RestoreNavigator
import ru.pelraro.logic.promo.PromoManager
import ru.pelraro.serverapi.CookieSanitizer
import ru.pelraro.ui.fragments.mailbox.ReceiptViewFactory
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteTracker
import ru.pelraro.utils.TimeProvider

/**
 * Creates each service once, on its first request through [ru.pelraro.utils.Locator], and loads
 * the configuration at start.
 */
class MailApplication : Application() {

    /**
     * Keyed by the requested class, not the instance's own class: the CookieSanitizer entry holds
     * a CookieSanitizeManager. Only locate reads or writes it.
     */
    private val services = HashMap<Class<*>, Any>()

    /**
     * Looks up the Authenticator key, so both names share one instance;
     * locate(AccountManagerWrapper::class.java) would throw, because create has no case for that
     * class.
     */
    val accountManagerWrapper: AccountManagerWrapper
        get() = locate(Authenticator::class.java)

    /** The providers of the variables that markdown texts name by path. */
    val variableProviders: List<RegexVariableProvider> by lazy {
        listOf(
            BadKarmaSenderEmailVariable(this), BadKarmaSenderNameVariable(this),
            HasCustomFoldersVariable(this), HasEnabledFiltersVariable(this, accountManagerWrapper)
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Created before the configuration's first load, so that it hears it.
        locate(BetaStateKeeper::class.java)
        // Until this runs, reading the repository's configuration throws, because that property is
        // lateinit.
        ConfigurationRepositoryImpl.from(this).load()
    }

    /**
     * getOrPut stores the instance only after create returns, and the lock is re-entrant, so a
     * constructor called from create may locate other services.
     */
    @Synchronized
    fun <T> locate(clazz: Class<T>): T = clazz.cast(services.getOrPut(clazz) { create(clazz) })

    /**
     * An unknown class throws IllegalArgumentException, so a new service needs a case here before
     * anything looks it up.
     */
    private fun create(clazz: Class<*>): Any = when (clazz) {
        ConfigurationRepository::class.java -> ConfigurationRepositoryImpl(this)
        ConfigurationNotifier::class.java -> ConfigurationNotifier()
        ArbiterService::class.java -> ArbiterService()
        DatabaseHelper::class.java -> DatabaseHelper(this)
        AnalyticsTracker::class.java -> AnalyticsTracker()
        Authenticator::class.java -> Authenticator(this)
        CommonDataManager::class.java -> CommonDataManager(this)
        KarmaStorage::class.java -> KarmaStorage(this)
        ReceiptViewFactory::class.java -> ReceiptViewFactory()
        PromoManager::class.java -> PromoManager(this)
        RestoreNavigator::class.java -> RestoreNavigator()
        PromoteTracker::class.java -> PromoteTracker(this)
        CookieSanitizer::class.java -> CookieSanitizeManager(this)
        BetaStateKeeper::class.java -> BetaStateKeeperImpl(this, TimeProvider(System::currentTimeMillis))
        else -> throw IllegalArgumentException("No service for $clazz")
    }
}
