package ru.pelraro.ui.fragments.mailbox.plates

/** The presenter behind a plate of the mail view. */
interface PlateDelegate {

    /** Shows what the message's payments meta holds. */
    fun bind(paymentsMeta: String)

    fun pause()
}
