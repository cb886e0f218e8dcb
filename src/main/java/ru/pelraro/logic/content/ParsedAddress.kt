package ru.pelraro.logic.content

import ru.pelraro.utils.rfc822.Rfc822Tokenizer

/** The name and e-mail of an address such as "Ann <ann@x.ru>". */
class ParsedAddress(address: String) {

    private val token = Rfc822Tokenizer.tokenize(address).firstOrNull()

    val name: String? get() = token?.name

    val email: String? get() = token?.address
}
