package ru.pelraro.mailapp

import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.mailapp.config.model.StickerPack

/**
 * Reads a sticker set: its "stickers" array of packs, each with a name, a thumbnail URL and
 * stickers with an image URL. A missing field throws [RequiredFieldException].
 */
class StickerSetParser(appContext: AppContext) {

    @Throws(JSONException::class, RequiredFieldException::class)
    fun parse(json: JSONObject): Result {
        val packs = json.getJSONArray("stickers")
        return Result(Configuration((0 until packs.length()).map { parsePack(packs.getJSONObject(it)) }))
    }

    private fun parsePack(pack: JSONObject): StickerPack {
        val stickers = required(pack, "stickers") { pack.getJSONArray(it) }
        return StickerPack(
            required(pack, "name") { pack.getString(it) },
            required(pack, "thumbnailUrl") { pack.getString(it) },
            (0 until stickers.length()).map { index ->
                val sticker = stickers.getJSONObject(index)
                required(sticker, "imageUrl") { sticker.getString(it) }
            }
        )
    }

    private fun <T> required(json: JSONObject, field: String, read: (String) -> T): T {
        if (!json.has(field)) throw RequiredFieldException(field)
        return read(field)
    }

    class Result(val configuration: Configuration)

    class Configuration(val stickerPacks: List<StickerPack>)
}
