package ru.pelraro.logic.karma

import android.content.Context
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.utils.Locator

/** The recorded karma of each account. */
class KarmaStorage(private val context: Context) {

    /** Each account's bad-karma sender: the one whose entries weigh most in that account. */
    val entries: Map<String, KarmaRecord>
        get() = DatabaseHelper.dao<KarmaEntry, Int>(context, KarmaEntry::class.java)
            .queryForAll()
            .groupBy { it.account }
            .mapValues { (_, entries) ->
                KarmaRecord(entries.groupBy { it.sender }.maxBy { (_, bySender) -> bySender.sumOf { it.weight } }.key)
            }

    /** A sender as recorded, e.g. "Ann <ann@x.ru>". */
    data class KarmaRecord(val address: String)

    companion object {
        @JvmStatic
        fun from(context: Context): KarmaStorage = Locator.locate(context, KarmaStorage::class.java)
    }
}
