package ru.pelraro.utils.rfc822

/** One address of a list; a part that the text lacks is null. */
class Rfc822Token(private val token: android.text.util.Rfc822Token) {

    val name: String? get() = token.name?.ifEmpty { null }

    val address: String? get() = token.address?.ifEmpty { null }

    /** The name when there is one, else the address. */
    fun toUserFriendlyString(): String? = name ?: address

    override fun toString(): String = token.toString()
}
