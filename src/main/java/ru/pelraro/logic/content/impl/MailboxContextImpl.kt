package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.content.Context
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.MailboxFeature

class MailboxContextImpl private constructor(private val mailboxProfile: MailboxProfile?) : MailboxContext {

    override fun getProfile() = mailboxProfile

    /** A feature is enabled for a mailbox when the configuration enables it. */
    override fun isFeatureEnabled(feature: MailboxFeature, context: Context) =
        mailboxProfile != null && feature in ConfigurationRepository.from(context).configuration.mailboxFeatures

    companion object {
        /** The mailbox of [account], with the names kept in its user data; no mailbox for null. */
        @JvmStatic
        fun create(account: Account?, context: Context): MailboxContext = MailboxContextImpl(account?.let {
            val authenticator = Authenticator.from(context)
            MailboxProfile(it.name, authenticator.getUserData(it, "first_name"), authenticator.getUserData(it, "last_name"))
        })
    }
}
