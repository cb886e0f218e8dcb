package ru.pelraro.logic.content

/** A payment plate that the configuration lets messages show. */
enum class PayFromLetterPlate {
    RECEIPT_VIEW
}
