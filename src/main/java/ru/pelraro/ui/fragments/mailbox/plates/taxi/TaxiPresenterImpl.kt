/*
 * Presents the taxi plate for an opened mail. It reads the taxi meta from the current message
 * content and the taxi plate settings from configuration. On each onPlateShown it shows the
 * address and, when loading is enabled and the city is allowed, dispatches a
 * LoadTaxiAddressesEvent through accessorComponent. The resulting TaxiHolder is stored, and its
 * app accessibility decides whether the view binds an open action or a market action. openTaxiApp
 * works only after a holder with an address has arrived.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.AccessHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.logic.content.MetaTaxi
import ru.pelraro.logic.content.impl.AppLauncher
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.plates.taxi.AppAccessibility
import ru.pelraro.logic.plates.taxi.TaxiHolder
import ru.pelraro.ui.fragments.mailbox.AccessorComponent
import ru.pelraro.ui.fragments.mailbox.FragmentContentProvider
import ru.pelraro.ui.fragments.mailbox.PresenterAccessEvent
import ru.pelraro.ui.fragments.mailbox.PresenterOwner
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "TaxiPresenterImpl")
class TaxiPresenterImpl(private val activity: Activity,
                        private val view: TaxiPresenter.View,
                        override val accessorComponent: AccessorComponent,
                        override val errorDelegate: ErrorDelegate,
                        private val contentProvider: FragmentContentProvider) : PresenterOwner<TaxiPresenterImpl>, TaxiPresenter {
    private val log = Log.getLog(TaxiPresenterImpl::class.java)
    private val config: Configuration.TaxiPlateConfig
    init {
        // Read once at construction, so later configuration changes do not reach this presenter.
        config = Locator.from(activity).locate(ConfigurationRepository::class.java).configuration.taxiPlateConfig
    }

    private val taxiMeta: MetaTaxi
        get() = contentProvider.mailMessageContent!!.taxiMeta

    private val messageId: String
        get() = contentProvider.mailMessageContent!!.id

    override val isTaxiAvailable: Boolean
        get() = (contentProvider.mailMessageContent?.taxiMeta != null
                && config.isEnabled)

    private fun isCityAllowed(): Boolean {
        // Requires an exact match of the meta city string in the allowed list.
        return config.allowedCities.contains(taxiMeta.city)
    }

    override fun openMap() {
        val params = "${taxiMeta.address}, ${taxiMeta.city}"
        // The combined "address, city" text is URL-encoded into a geo query, so map apps search by
        // text rather than by coordinates.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode(params)}"))
        activity.startActivity(intent)
    }

    override fun openTaxiApp() {
        // Does nothing until a holder with a non-null address is stored. It uses the holder's
        // coordinates as the destination and the meta address as the destination label.
        taxiHolder?.let { holder ->
            holder.address?.let {
                val url = "https://trk.example/c/nwfvq8?to=${it.latitude},${it.longitude}&to_str=${Uri.encode(taxiMeta.address)}"
                log.d("Requesting open taxi with url = $url")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
            }
        }
    }

    override fun openCityMobile() {
        val intent = AppLauncher(activity).createLaunchIntent("com.citymobil")
        activity.startActivity(intent)
    }

    /**
     * Written only from the address-loading callback.
     */
    private var taxiHolder: TaxiHolder? = null
    private fun setTaxiHolder(holder: TaxiHolder) {
        taxiHolder = holder
        updateAppAccessibility()
    }

    private fun updateAppAccessibility() {
        val holder = taxiHolder
        // An unavailable holder leaves the view's actions as they were.
        if (holder == null || !holder.isAvailable) {
            return
        }
        when (holder.appAccessibility) {
            AppAccessibility.APP_INSTALLED -> view.bindOpenAction()
            AppAccessibility.NO_APP -> view.bindMarketAction()
        }
    }

    override fun onPlateShown() {
        view.showAddress(taxiMeta.address)
        // Runs on every showing, so addresses may be requested again each time the plate is shown.
        if (config.isAddressesLoadingEnabled && isCityAllowed()) {
            loadAddresses()
        }
    }

    private fun loadAddresses() {
        accessorComponent.access(LoadTaxiAddressesEvent(this, messageId, taxiMeta, "com.citymobil"))
    }

    val dataManager: DataManager
        get() = CommonDataManager.from(activity)

    /**
     * The event itself is handed to loadTaxiAddresses as its listener, and getCallHandler supplies
     * the handler bound to the owning presenter. ownerOrThrow is used when the owner is needed in
     * access.
     */
    private class LoadTaxiAddressesEvent constructor(presenter: TaxiPresenterImpl,
                                                     private val msgId: String,
                                                     private val mMetaTaxi: MetaTaxi,
                                                     private val mPackageName: String) : PresenterAccessEvent<TaxiPresenterImpl, DataManager.TaxiAddressesListener>(presenter) {

        @Throws(AccessibilityException::class)
        override fun access(holder: AccessHolder) {
            ownerOrThrow.dataManager.loadTaxiAddresses(mPackageName, msgId, mMetaTaxi, this)
        }

        override fun getCallHandler(owner: TaxiPresenterImpl): DataManager.TaxiAddressesListener {
            return LoadTaxiAddressesCallHandler(owner)
        }

        private class LoadTaxiAddressesCallHandler(private val presenter: TaxiPresenterImpl) : DataManager.TaxiAddressesListener {

            /**
             * Storing the holder also rebinds the view's open or market action.
             */
            override fun onTaxiHolderReady(holder: TaxiHolder) {
                presenter.setTaxiHolder(holder)
            }
        }
    }
}
