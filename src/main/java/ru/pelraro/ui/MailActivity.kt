package ru.pelraro.ui

import android.os.Bundle
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.MailViewFragment

/** The launcher screen: the sidebar and the newest message of the active account. */
class MailActivity : BaseMailActivity(), Navigator, AccountSelectionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.sidebar_container, SidebarFragment())
                .add(R.id.mail_view_container, MailViewFragment())
                .commitNow()
        }
    }

    override fun onAccountSelected(profile: MailboxProfile) {
        CommonDataManager.from(this).setActiveLogin(profile.login)
    }

    override fun navigateBack() {
        onBackPressed()
    }
}
