package ru.pelraro.logic.plates.taxi

import ru.pelraro.data.entities.TaxiAddress

/** A message's looked-up taxi address, if found, and whether the taxi app is installed. */
class TaxiHolder(val address: TaxiAddress?, val appAccessibility: AppAccessibility) {
    val isAvailable: Boolean get() = address != null
}
