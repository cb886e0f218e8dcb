/*
 * Logs analytics events for the address and taxi plate. Each event carries two bucketed labels:
 * whole days since startTime, and whole hours until the date in the taxi meta. Each track method
 * defaults to the application context and logs nothing when the given context implements
 * AnalyticsAware. trackAddressPlateView also logs an extended event that adds city and login to
 * the same labels.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

import android.content.Context
import android.support.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsAware
import ru.pelraro.analytics.AnalyticsTracker
import ru.pelraro.logic.content.MetaTaxi
import ru.pelraro.utils.TimeProvider

/**
 * startTime and timeProvider are in milliseconds, and both labels are computed at the moment each
 * event is tracked.
 */
class TaxiAnalyticDelegate(private val app: Context,
                           private val login: String,
                           private val taxiMeta: MetaTaxi,
                           private val timeProvider: TimeProvider,
                           private val startTime: Long) {

    @Analytics
    fun trackCallTaxiView(context: Context = this.app) {
        val eventParams = mapOf(
                "days" to resolveDays(),
                "time" to resolveHours())
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("AddressPlateCallTaxi_View", eventParams)
        }
    }

    @Analytics
    fun trackAddressPlateView(context: Context = this.app) {
        val eventParams = mapOf(
                "days" to resolveDays(),
                "time" to resolveHours())
        val userProperties = mapOf(
                "city" to resolveCity(),
                "account" to resolveLogin()) +
                eventParams
        if (context !is AnalyticsAware) {
            val tracker = AnalyticsTracker.from(context)
            tracker.logEvent("AddressPlate_View", eventParams)
            tracker.logExtendedEvent("AddressPlate_View", userProperties)
        }
    }

    @Analytics
    fun trackTaxiClick(context: Context = this.app) {
        val eventParams = mapOf(
                "click" to "taxi",
                "days" to resolveDays(),
                "time" to resolveHours())
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("AddressPlate_Action", eventParams)
        }
    }

    @Analytics
    fun trackMarketClick(context: Context = this.app) {
        val eventParams = mapOf(
                "click" to "market",
                "days" to resolveDays(),
                "time" to resolveHours())
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("AddressPlate_Action", eventParams)
        }
    }

    @Analytics
    fun trackMapClick(context: Context = this.app) {
        val eventParams = mapOf(
                "click" to "map",
                "days" to resolveDays(),
                "time" to resolveHours())
        if (context !is AnalyticsAware) {
            AnalyticsTracker.from(context).logEvent("AddressPlate_Action", eventParams)
        }
    }

    @Keep
    private fun resolveCity() = taxiMeta.city

    @Keep
    private fun resolveLogin() = login

    @Keep
    private fun resolveDays(): String {
        // TimeUnit.convert truncates toward zero, so a start less than one day in the future gives
        // 0 and lands in "[0, 1]" rather than FUTURE_MAIL.
        val days = TimeUnit.DAYS.convert(timeProvider.currentTimeMillis() - startTime, TimeUnit.MILLISECONDS)
        // The bounds are 0 through 29, then 30, then 60. For example, 10 days gives "[10, 11]", 45
        // gives "[30, 60]", and 75 gives "60+".
        val rangeStart = (0 until 30).asSequence() + 30 + 60
        return when {
            days < 0 -> "FUTURE_MAIL"
            else -> rangeStart.findRangeLabel(days.toInt())
        }
    }

    @Keep
    private fun resolveHours(): String {
        // An unparseable date skips the bucketing entirely and yields WRONG_DATE_FORMAT.
        val startDate = parseDate(taxiMeta.date)
        if (startDate != null) {
            // Measures time remaining until the meta date, so a later date gives a larger count. A
            // date up to one hour in the past truncates to 0 rather than PASSED.
            val hours = TimeUnit.HOURS.convert(startDate.time - timeProvider.currentTimeMillis(), TimeUnit.MILLISECONDS)
            // The bounds are hourly from 0 to 47, then every 24 hours from 48 to 216, because 240
            // is excluded by the step. For example, 5 gives "[5, 6]", 50 gives "[48, 72]", and 230
            // gives "216+".
            val rangeStart = (0..47).asSequence() + (48..239 step 24).asSequence()
            return when {
                hours < 0 -> "PASSED"
                else -> rangeStart.findRangeLabel(hours.toInt())
            }
        }
        return "WRONG_DATE_FORMAT"
    }

    // Finds the pair of adjacent bounds [start, next) holding the value; past the last bound gives "last+".
    private fun Sequence<Int>.findRangeLabel(value: Int) = this.zip(this.drop(1))
            .firstOrNull { it.first <= value && it.second > value }
            ?.let { "[${it.first}, ${it.second}]" }
            ?: "${this.last()}+"

    companion object {

        /**
         * Locale.US keeps parsing independent of the device locale. This one formatter is shared
         * by every call to parseDate.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)

        /**
         * Any parse failure yields null. A literal "Z" is rewritten as an explicit offset such as
         * "+03:00", the form that the XXX pattern reads.
         */
        fun parseDate(iso8601string: String): Date? = try {
            val input = iso8601string.replace("Z", "+00:00")
            dateFormat.parse(input)
        } catch (exception: Exception) {
            null
        }
    }
}
