package ru.pelraro.ui.fragments.mailbox.plates.receipt

import org.json.JSONArray

/**
 * A receipt of the payments meta: an entry {"type": "receipt", "url", "part_id", "link_receipt",
 * "amount"} of its JSON array.
 */
data class ReceiptModel(val url: String, val partId: String, val linkReceipt: String, val amount: String) {

    companion object {
        /** The first receipt of the meta, null when it has none. */
        fun parse(paymentsMeta: String): ReceiptModel? {
            val entries = JSONArray(paymentsMeta)
            return (0 until entries.length()).map { entries.getJSONObject(it) }
                .firstOrNull { it.optString("type") == "receipt" }
                ?.let { ReceiptModel(it.getString("url"), it.getString("part_id"), it.getString("link_receipt"), it.getString("amount")) }
        }
    }
}
