package ru.pelraro.ui.writemail

import android.content.Intent
import android.os.Bundle
import com.my.mail.R
import ru.pelraro.ui.BaseMailActivity

/** The compose screen, opened for an action such as the feedback one. */
class WriteActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.write_title)
    }

    companion object {
        @JvmStatic
        fun newIntent(action: String) = Intent(action)
    }
}
