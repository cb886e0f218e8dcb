/*
 * Activity that only sets the settings title after the base activity's onCreate.
 */
package ru.pelraro.ui.fragments.settings

import android.os.Bundle
import com.my.mail.R
import ru.pelraro.ui.BaseMailActivity

/** The settings screen. */
class SettingsActivity : BaseMailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.settings_title)
    }
}
