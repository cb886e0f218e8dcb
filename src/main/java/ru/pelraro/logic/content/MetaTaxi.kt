package ru.pelraro.logic.content

/** A taxi reservation found in a message: the pick-up street, its city and the start date. */
data class MetaTaxi(val streetAddress: String, val addressLocality: String, val startDate: String)
