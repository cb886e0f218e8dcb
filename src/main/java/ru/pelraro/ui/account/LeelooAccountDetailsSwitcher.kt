/*
 * Fills whichever of its two inflated account-details views is hidden, then shows it, so each
 * update animates from the old details to the new.
 */
package ru.pelraro.ui.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import com.my.mail.R

/** Shows an account's login and name, switching to them with its animations. */
class LeelooAccountDetailsSwitcher(context: Context, attrs: AttributeSet?) : ViewSwitcher(context, attrs) {

    init {
        setFactory { LayoutInflater.from(context).inflate(R.layout.account_details, this, false) }
    }

    fun setAccountInfo(login: String, fullName: String) {
        // With two children, 1 - displayedChild picks the one not shown, e.g. 1 while child 0 is
        // displayed.
        val next = getChildAt(1 - displayedChild)
        next.findViewById<TextView>(R.id.details_login).text = login
        next.findViewById<TextView>(R.id.details_name).run {
            text = fullName
            // An empty name hides its line, leaving only the login.
            visibility = if (fullName.isEmpty()) View.GONE else View.VISIBLE
        }
        showNext()
    }
}
