/*
 * One address line's fields; data-class equality compares all five, as the tests assert.
 */
package ru.pelraro.ui.fragments.view

data class AddressViewModel(
    val address: String,
    val name: String,
    val text: String,
    val token: String,
    val isNotificationOnSenderAllowed: Boolean
)
