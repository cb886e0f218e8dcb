/*
 * Shows a taxi plate with an address inside the mail fragment's mailContainer and serves as the
 * TaxiPresenter.View for it. The constructor builds the presenter, and initialize() must run
 * before showAddress or either bind callback, because they all use the late-set analytics.
 * showAddress inflates the plate, tags it and adds it to the container. The bind callbacks find
 * the plate by that tag, switch it once to the call-button layout and attach the matching click
 * listener. Each click records an analytics event and then hands the action to the presenter.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.utils.TimeProvider

internal class TaxiPlateView(
        private val timeProvider: TimeProvider,
        private val fragment: MailViewFragment) : TaxiPresenter.View {

    /**
     * Set only in initialize(); reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var analytics: TaxiAnalyticDelegate

    private val presenter: TaxiPresenter

    /**
     * Re-evaluated on every read and needs a non-null activity of type BaseMailActivity, otherwise
     * it throws.
     */
    private val errorDelegate: ErrorDelegate get()  = (fragment.activity!! as BaseMailActivity).accessibilityErrorDelegate

    /**
     * Runs at construction, so the fragment must already have an activity, or the `!!` throws.
     */
    init {
        presenter = TaxiPresenterImpl(
                fragment.activity!!,
                this,
                fragment.accessorComponent,
                errorDelegate,
                fragment)
    }

    override fun bindOpenAction() {
        setButtonListener(OpenClickListener())
    }

    override fun bindMarketAction() {
        setButtonListener(MarketClickListener())
    }

    override fun showAddress(address: String) {
        with (fragment) {
            val taxiView = createTaxiView(address)
            // The plate spans the container width.
            mailContainer.addView(taxiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        analytics.trackAddressPlateView()
    }

    fun isTaxiAvailable(): Boolean {
        return presenter.isTaxiAvailable
    }

    fun initialize() {
        // Assigned before onPlateShown() because showAddress and the bind callbacks all track
        // through analytics.
        analytics = TaxiAnalyticDelegate(fragment.context,
                        fragment.account,
                        fragment.mailMessageContent!!.taxiMeta,
                        timeProvider,
                        fragment.mailMessageContent!!.sendDate)
        presenter.onPlateShown()
    }

    /**
     * Does nothing when no plate has been added.
     */
    fun removeTaxiView() {
        findTaxiView()?.let { fragment.mailContainer.removeView(it) }
    }

    /**
     * Returns null until showAddress has added the tagged plate, which turns the bind and remove
     * calls into no-ops.
     */
    private fun findTaxiView() = fragment.mailContainer.findViewWithTag<ConstraintLayout>(TAXI_TAG)

    /**
     * Records the call-taxi view on every bind, even when only the listener is being replaced.
     */
    private fun setButtonListener(listener: View.OnClickListener) {
        findTaxiView()?.let {
            val openTaxiApp = it.findViewById<Button>(R.id.open_taxi_app)
            analytics.trackCallTaxiView()
            // The button is GONE only in the first layout, so the animation runs once; a second
            // bind just swaps the listener.
            if (openTaxiApp.visibility == View.GONE) {
                animateToCallLayout(it)
            }
            openTaxiApp.setOnClickListener(listener)
        }
    }

    private fun animateToCallLayout(layout: ConstraintLayout) {
        val callLayout = ConstraintSet()
        // Takes the constraint positions and visibilities from taxi_view_with_call_btn and applies
        // them to the live plate instead of inflating a new view.
        callLayout.clone(fragment.context, R.layout.taxi_view_with_call_btn)
        // Must come before applyTo so the transition records the start state and animates to the
        // new constraints.
        TransitionManager.beginDelayedTransition(layout)
        callLayout.applyTo(layout)
    }

    private fun createTaxiView(address: String): View {
        // Inflated without a parent; the layout params are supplied later by addView in
        // showAddress.
        val taxiContainer = LayoutInflater.from(fragment.activity).inflate(R.layout.taxi_view, null, false)
        // The tag is the only way findTaxiView and removeTaxiView locate this plate again.
        taxiContainer.tag = TAXI_TAG
        taxiContainer.findViewById<View>(R.id.show_on_map).setOnClickListener { onMapClicked() }
        taxiContainer.findViewById<TextView>(R.id.address).text = address
        return taxiContainer
    }

    private fun onMapClicked() {
        analytics.trackMapClick()
        presenter.openMap()
    }

    /**
     * Installed by bindOpenAction; tracks the click and then asks the presenter to open the taxi
     * app.
     */
    private inner class OpenClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            analytics.trackTaxiClick()
            presenter.openTaxiApp()
        }
    }

    /**
     * Installed by bindMarketAction, on the same button, in place of the open action.
     */
    private inner class MarketClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            analytics.trackMarketClick()
            presenter.openCityMobile()
        }
    }

    companion object {
        private const val TAXI_TAG = "taxi_tag"
    }
}
