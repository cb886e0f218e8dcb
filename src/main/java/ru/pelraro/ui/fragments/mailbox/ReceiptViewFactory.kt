/*
 * Builds two kinds of presenter: an AccountsPresenter for an account view and its selection
 * listener, and a ReceiptViewPresenterImpl wired to the receipt's view and action listeners.
 * Neither method keeps what it builds, so every call returns a new instance.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import ru.pelraro.access.AccessProcessorState
import ru.pelraro.access.Lifecycle
import ru.pelraro.logic.content.ErrorDelegate
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.account.AccountView
import ru.pelraro.ui.account.AccountsPresenter
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenterImpl

/** Makes the presenters of the app's views. */
class ReceiptViewFactory {

    fun create(view: AccountView, accountSelectionListener: AccountSelectionListener, lifecycle: Lifecycle,
               accessProcessorState: AccessProcessorState, errorDelegate: ErrorDelegate, context: Context) =
        AccountsPresenter(view, accountSelectionListener, context)

    /**
     * Returned as the interface, so callers use only the ReceiptViewPresenter methods.
     */
    fun createReceiptViewPresenter(viewListener: ReceiptViewPresenter.ReceiptViewListener,
                                   actionListener: ReceiptViewPresenter.ReceiptActionListener, context: Context): ReceiptViewPresenter =
        ReceiptViewPresenterImpl(viewListener, actionListener, context)
}
