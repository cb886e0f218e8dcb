/*
 * Chooses where the beta state comes from each time the configuration changes: a fixed disabled
 * state, the state stored in preferences, or a server request. It exposes that state as a live
 * data that callers observe. Observers added before any source exists are queued and attached once
 * one is set. Each state passed to storeState also writes a derived beta flag, which isBetaVersion
 * reads without waiting.
 */
package ru.pelraro.logic.beta

import android.content.Context
import android.preference.PreferenceManager
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.config.ConfigurationNotifier
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.cmd.server.RequestBetaStateCommand
import ru.pelraro.mailbox.cmd.CommandExecutors
import ru.pelraro.mailbox.cmd.CommandLiveData
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.StateLiveData
import ru.pelraro.network.NetworkCommand
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TimeProvider

/**
 * Stores the beta status in the default shared preferences. Observers get true only for a state
 * whose build equals BUILD_VERSION_LEGACY and whose expiry is later than the current time.
 */
@LogConfig(logLevel = Level.D, logTag = "BetaStateKeeperImpl")
class BetaStateKeeperImpl(private val context: Context,
                          private val time: TimeProvider) : BetaStateKeeper {

    /**
     * Read from the time provider at each check. For example, 1700000000123 ms becomes
     * 1700000000 s.
     */
    private val nowSeconds: Long
        get() = time.currentTimeMillis() / 1000

    /**
     * Stays null until the first configuration change. Each later change replaces it, and
     * observers already attached to the old one are not moved to the new one.
     */
    private var stateLiveData: CommandLiveData<BetaState?>? = null

    // Observers added before the state is known
    private val pendingObservers = ArrayList<BetaStateObserver>()

    init {
        // Nothing is read or requested until the notifier reports a change, so until then
        // addObserver only queues.
        ConfigurationNotifier.from(context).addListener(object : ConfigurationNotifier.ConfigurationListener {
            override fun onConfigurationChanged() {
                val repository = ConfigurationRepository.from(context)
                val configuration = repository.configuration
                if (configuration.isBetaStateCheckEnabled()) {
                    val state = readStoredState()
                    // If nothing is stored, the build reads as -1, which is below
                    // BUILD_VERSION_LEGACY, so a fresh install asks the server. A stored build at
                    // or above that value is republished as it is.
                    if (isLegacyBuild(state)) {
                        initStateLiveData(context)
                    } else {
                        publishState(state)
                    }
                } else {
                    updateBetaState()
                }
            }
        })
    }

    private fun updateBetaState() {
        // (-1, -1) fails isBetaValid because -1 never equals BUILD_VERSION_LEGACY, so observers
        // get false and the stored flag becomes false.
        val state = BetaState(-1, -1)
        storeState(state)
        publishState(state)
    }

    private fun readStoredState(): BetaState {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return BetaState(
                preferences.getInt(KEY_PREF_BUILD_VERSION, -1),
                preferences.getLong(KEY_PREF_EXPIRED_DATE, -1)
        )
    }

    /**
     * The flag is computed with the clock at the time of writing, so isBetaVersion reports
     * validity as of the last store, not as of the call.
     */
    private fun storeState(state: BetaState) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_PREF_BUILD_VERSION, state.buildVersion)
                .putLong(KEY_PREF_EXPIRED_DATE, state.expiredDate)
                .putBoolean(KEY_PREF_IS_BETA_VERSION, isBetaValid(state))
                .apply()
    }

    /**
     * Holds the same lock as addObserver, so each observer is either drained from the queue here
     * or attached directly to the new live data, never lost between the two.
     */
    @Synchronized
    private fun initStateLiveData(context: Context) {
        val liveData = requestState(context)
        stateLiveData = liveData
        for (observer in pendingObservers) {
            liveData.observe(CommandExecutors.executor(), observer)
        }
        pendingObservers.clear()
    }

    private fun publishState(state: BetaState) {
        synchronized(this) {
            val liveData = StateLiveData<BetaState?>(state)
            stateLiveData = liveData
            for (observer in pendingObservers) {
                liveData.observe(CommandExecutors.executor(), observer)
            }
            pendingObservers.clear()
        }
        // Runs outside the lock; only the swap of the live data and the draining of the queue need
        // it.
        storeState(state)
    }

    override fun isBetaVersion(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PREF_IS_BETA_VERSION, false)
    }

    private fun isLegacyBuild(state: BetaState): Boolean {
        return state.buildVersion < BUILD_VERSION_LEGACY
    }

    // Valid only for the expected build and before the expiry time (in seconds)
    private fun isBetaValid(state: BetaState?): Boolean {
        return state != null && (state.buildVersion == BUILD_VERSION_LEGACY && nowSeconds < state.expiredDate)
    }

    /**
     * On an OK status the data is cast to BetaState and stored, which also refreshes the flag. Any
     * other status yields null, which observers report as false.
     */
    private fun requestState(context: Context): CommandLiveData<BetaState?> {
        val service = Locator.locate(context, ArbiterService::class.java)
        return RequestBetaStateCommand(context)
                .execute(service)
                .map(object : CommandLiveData.CommandMapper<CommandStatus, BetaState?> {
                    override fun map(result: CommandStatus): BetaState? {
                        return if (NetworkCommand.statusOK(result)) {
                            val state = result.data as BetaState
                            storeState(state)
                            state
                        } else {
                            null
                        }
                    }
                })
    }

    @Synchronized
    override fun addObserver(action: (Boolean) -> Unit) {
        val liveData = stateLiveData
        val observer = BetaStateObserver(this, action)
        if (liveData == null) {
            pendingObservers.add(observer)
        } else {
            liveData.observe(CommandExecutors.executor(), observer)
        }
    }

    /**
     * Validity is recomputed with the current time at each callback, so an expiry that has passed
     * gives false even for a state fetched earlier.
     */
    private class BetaStateObserver(private val keeper: BetaStateKeeperImpl,
                                    private val action: (Boolean) -> Unit) : CommandLiveData.CommandObserver<BetaState?> {
        override fun onDone(result: BetaState?) {
            val beta = result
            notifyObserver(beta)
        }

        override fun onCancelled() {
            notifyObserver(null)
        }

        override fun onError(e: Exception) {
            notifyObserver(null)
        }

        fun notifyObserver(betaState: BetaState?) {
            action(keeper.isBetaValid(betaState))
        }
    }

    companion object {
        private const val KEY_PREF_BUILD_VERSION = "key_pref_beta_build_version_number"
        private const val KEY_PREF_EXPIRED_DATE = "key_pref_beta_expired_date"
        private const val KEY_PREF_IS_BETA_VERSION = "key_pref_is_beta_version"
        private const val BUILD_VERSION_LEGACY = 27204
    }

}
