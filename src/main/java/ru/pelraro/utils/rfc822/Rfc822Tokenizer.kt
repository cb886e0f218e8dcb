package ru.pelraro.utils.rfc822

/** Splits an address list with Android's tokenizer. */
object Rfc822Tokenizer {
    @JvmStatic
    fun tokenize(text: CharSequence?): Array<Rfc822Token> =
        android.text.util.Rfc822Tokenizer.tokenize(text).map { Rfc822Token(it) }.toTypedArray()
}
