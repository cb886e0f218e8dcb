/*
 * Checks three things: the taxi meta parser's round trip and its null or empty answers, the order
 * and first pack of the built-in sticker packs, and that a sticker set with an incomplete pack
 * throws.
 */
package ru.pelraro.data

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.data.cmd.server.parser.MetaTaxiParser
import ru.pelraro.logic.content.MetaTaxi
import ru.pelraro.logic.content.StickerPackLoader
import ru.pelraro.mailapp.AppContext
import ru.pelraro.mailapp.RequiredFieldException
import ru.pelraro.mailapp.StickerSetParser

@RunWith(RobolectricTestRunner::class)
class ParsersTest {

    @Test
    fun metaTaxiRoundTrips() {
        val taxi = MetaTaxi("Tverskaya 1", "Moscow", "2026-12-20T10:00:00Z")
        val json = MetaTaxiParser().serialize(taxi)
        assertEquals(taxi, MetaTaxiParser.parse(json))
        // Normalizing already serialized text changes nothing.
        assertEquals(json, MetaTaxiParser.normalize(json))
        assertNull(MetaTaxiParser.parse(""))
        // An object holding only a start date of x also gives null.
        assertNull(MetaTaxiParser.parse("{\"reservationFor\": {\"startDate\": \"x\"}}"))
        assertEquals("", MetaTaxiParser.normalize("{}"))
    }

    @Test
    fun builtInStickerPacksLoadInOrder() {
        val packs = StickerPackLoader.loadStickerPacks(AppContext(RuntimeEnvironment.getApplication()))
        // The order is as loaded, not sorted: pack_5 comes before pack_1.
        assertEquals(listOf("pack_5", "pack_1", "pack_2", "pack_3", "pack_4", "agent_95", "agent_157", "agent_124"), packs.map { it.name })
        assertEquals(12, packs[0].stickers.size)
        assertEquals("https://stickers.example/img/3A/28F1C0.png", packs[0].stickers[0])
    }

    @Test(expected = RequiredFieldException::class)
    fun packWithoutRequiredFieldFailsTheParse() {
        // The pack has a name and a sticker list but still lacks a field the parser requires.
        StickerSetParser(AppContext(RuntimeEnvironment.getApplication()))
            .parse(JSONObject("{\"stickers\": [{\"name\": \"p\", \"stickers\": []}]}"))
    }
}
