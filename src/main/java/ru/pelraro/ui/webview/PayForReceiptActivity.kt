package ru.pelraro.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Toast
import com.my.mail.R
import ru.pelraro.ui.BaseMailActivity

/**
 * Opens the payment page of extra_url. When done, acts on extra_receipt_status: starts
 * extra_show_receipt_intent, gives back extra_link_receipt to be downloaded, or says there is no
 * room for the receipt.
 */
class PayForReceiptActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_for_receipt)
        findViewById<WebView>(R.id.pay_web_view).loadUrl(intent.getStringExtra("extra_url")!!)
        findViewById<android.view.View>(R.id.pay_done).setOnClickListener { onDone() }
    }

    /** The payment is done: the result tells the mail view so. */
    private fun onDone() {
        val result = Intent()
        when (ReceiptStatus.valueOf(intent.getStringExtra("extra_receipt_status")!!)) {
            ReceiptStatus.OPEN_ATTACH_ACTIVITY -> startActivity(intent.getParcelableExtra<Intent>("extra_show_receipt_intent"))
            ReceiptStatus.DOWNLOAD_RECEIPT -> result.putExtra("extra_link_receipt", intent.getStringExtra("extra_link_receipt"))
            ReceiptStatus.NO_FREE_MEMORY -> Toast.makeText(this, R.string.receipt_no_room, Toast.LENGTH_LONG).show()
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    enum class ReceiptStatus {
        OPEN_ATTACH_ACTIVITY, NO_FREE_MEMORY, DOWNLOAD_RECEIPT
    }
}
