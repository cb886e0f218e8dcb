package ru.pelraro.ui.fragments.mailbox.plates

import ru.pelraro.ui.fragments.mailbox.MailViewFragment

/** Hosts a plate in the mail view and hands the fragment's events to the plate's presenter. */
abstract class BasePlate(protected val fragment: MailViewFragment) {

    abstract val plate: AbstractPlate?

    abstract val plateDelegate: PlateDelegate?

    /** The shown message's payments meta, null when no message is shown. */
    protected val paymentsMeta: String?
        get() = fragment.mailMessage?.metaMailPayments

    fun show() {
        paymentsMeta?.let { plateDelegate?.bind(it) }
    }

    fun pause() {
        plateDelegate?.pause()
    }
}
