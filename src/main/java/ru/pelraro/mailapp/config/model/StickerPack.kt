package ru.pelraro.mailapp.config.model

/** A named set of stickers, given by their image URLs. */
data class StickerPack(val name: String, val thumbnailUrl: String, val stickers: List<String>)
