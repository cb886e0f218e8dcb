/*
 * Converts taxi reservation JSON to and from MetaTaxi. parseMetaTaxi reads startDate,
 * streetAddress and addressLocality from the reservationFor object. serialize writes the same
 * three values back into the same nesting, so its output parses again. The companion methods build
 * a fresh parser for each call, and normalize chains parse and then serialize.
 */
package ru.pelraro.data.cmd.server.parser

import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.logic.content.MetaTaxi

class MetaTaxiParser : JsonParser() {

    override fun parseJson(jsonObject: JSONObject): Any? {
        return parseMetaTaxi(jsonObject)
    }

    /**
     * Any missing key or wrong-typed node along reservationFor.location.address throws
     * JSONException, which turns the whole result into null rather than a partly filled MetaTaxi.
     */
    fun parseMetaTaxi(jsonObject: JSONObject): MetaTaxi? {
        return try {
            val reservationInfo = jsonObject.getJSONObject("reservationFor")
            val startDate = reservationInfo.getString("startDate")
            val address = reservationInfo.getJSONObject("location")
                .getJSONObject("address")
            val streetAddress = address.getString("streetAddress")
            val addressLocality = address.getString("addressLocality")
            MetaTaxi(streetAddress, addressLocality, startDate)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Mirrors the paths parseMetaTaxi reads: address and city go under location.address, and date
     * goes beside location as startDate.
     */
    fun serialize(metaTaxi: MetaTaxi): String {
        val address = JSONObject().apply {
            put("streetAddress", metaTaxi.address)
            put("addressLocality", metaTaxi.city)
        }
        val location = JSONObject().apply {
            put("address", address)
        }
        val reservationFor = JSONObject().apply {
            put("startDate", metaTaxi.date)
            put("location", location)
        }
        val json = JSONObject().apply {
            put("reservationFor", reservationFor)
        }
        return json.toString()
    }

    companion object {
        @JvmStatic
        fun parse(value: String?): MetaTaxi? {
            // A null or empty value returns null. Other text goes to the JSONObject constructor
            // outside parseMetaTaxi's try, so its JSONException reaches the caller.
            return if (value.isNullOrEmpty()) {
                null
            } else {
                MetaTaxiParser().parseMetaTaxi(JSONObject(value))
            }
        }

        // Parses and re-serializes the value; an empty string when it holds no taxi data
        @JvmStatic
        fun normalize(value: String): String {
            return parse(value)?.let { MetaTaxiParser().serialize(it) } ?: ""
        }
    }
}
