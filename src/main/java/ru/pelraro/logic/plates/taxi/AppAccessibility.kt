/*
 * Tells whether the taxi app is installed on the device.
 */
package ru.pelraro.logic.plates.taxi

enum class AppAccessibility {
    APP_INSTALLED, NO_APP
}
