/*
 * Callbacks from a row of accounts, where T is the item passed back.
 */
package ru.pelraro.ui.fragments.adapter

interface AccountItemListener<T> {

    fun copyLoginToClipboard(item: T?)

    fun selectAccount(item: T?)
}
