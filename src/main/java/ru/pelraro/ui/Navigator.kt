/*
 * Declares a single callback, navigateBack, which implementations run to go back a screen.
 */
package ru.pelraro.ui

interface Navigator {
    fun navigateBack()
}
