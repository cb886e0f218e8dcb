/*
 * A view of account labels that can close its own screen.
 */
package ru.pelraro.ui.account.label

interface LabelView {
    fun navigateBack()
}
