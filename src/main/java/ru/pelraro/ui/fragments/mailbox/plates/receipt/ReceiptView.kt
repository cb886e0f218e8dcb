/*
 * Inflates its layout into itself and keeps the last bound model, so refresh can redraw the amount
 * later. The presenter given to attachPresenter receives the pay, download and open taps, while a
 * tap on the amount toggles the details.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate

/** The receipt plate: its amount, and when expanded its pay, download and open buttons. */
class ReceiptView(context: Context) : AbstractPlate(context) {

    /**
     * Null until bindModel is called, so a refresh before then does nothing.
     */
    private var model: ReceiptModel? = null
    private val details: View
    private val message: TextView
    private val progress: View

    init {
        LayoutInflater.from(context).inflate(R.layout.receipt_view, this, true)
        details = findViewById(R.id.receipt_details)
        message = findViewById(R.id.receipt_message)
        progress = findViewById(R.id.receipt_progress)
        // Collapses the details when they are expanded and expands them otherwise.
        findViewById<View>(R.id.receipt_amount).setOnClickListener { details.visibility = if (isExpanded()) GONE else VISIBLE }
    }

    fun bindModel(model: ReceiptModel) {
        this.model = model
        // The amount is formatted into the receipt_amount string resource.
        findViewById<TextView>(R.id.receipt_amount).text = context.getString(R.string.receipt_amount, model.amount)
    }

    fun attachPresenter(presenter: ReceiptViewPresenter) {
        // Each call replaces the earlier click handlers, so only the last presenter attached
        // receives taps.
        findViewById<View>(R.id.receipt_pay).setOnClickListener { presenter.onPayClicked() }
        findViewById<View>(R.id.receipt_download).setOnClickListener { presenter.onDownloadClicked() }
        findViewById<View>(R.id.receipt_open).setOnClickListener { presenter.onOpenClicked() }
    }

    fun refresh() {
        model?.let { bindModel(it) }
    }

    /**
     * A null resource hides the message; any other resource shows it with that text.
     */
    fun showMessage(messageRes: Int?) {
        message.visibility = if (messageRes == null) GONE else VISIBLE
        messageRes?.let { message.setText(it) }
    }

    fun showProgress(visible: Boolean) {
        progress.visibility = if (visible) VISIBLE else GONE
    }

    /** Stops the progress while the screen is paused. */
    fun pause() = showProgress(false)

    /**
     * The details view's visibility is the only state; collapse and the amount tap change it.
     */
    fun isExpanded() = details.visibility == VISIBLE

    fun collapse() {
        details.visibility = GONE
    }
}
