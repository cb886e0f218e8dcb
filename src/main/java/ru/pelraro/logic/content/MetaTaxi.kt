package ru.pelraro.logic.content

/** A taxi reservation found in a message: the pick-up street address, its city and the start date. */
data class MetaTaxi(val address: String, val city: String, val date: String)
