package ru.pelraro.ui.account.label

import ru.pelraro.access.AccessProcessorState
import ru.pelraro.access.Lifecycle
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.ui.fragments.mailbox.ReceiptViewFactory

/** The header's section of account labels; the header has no labels to show, so reset keeps none. */
class AccountLabelSection(
    private val view: LabelView,
    presenterFactory: ReceiptViewFactory,
    lifecycle: Lifecycle,
    accessProcessorState: AccessProcessorState,
    errorDelegate: ErrorDelegate
) {
    fun reset() {}
}
