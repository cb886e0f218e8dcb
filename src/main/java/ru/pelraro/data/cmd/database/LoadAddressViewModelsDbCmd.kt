/*
 * Splits a raw address string into RFC 822 tokens and turns each token that has an address, a name
 * and friendly text into an AddressViewModel. The query runs as a DatabaseCommand over the
 * LocalNotificationFilter table. When the configuration reports the notification filter enabled,
 * each address is checked against that table for the command's account. Otherwise the check is
 * skipped. The list is returned wrapped in a CommandResult.Single.
 */
package ru.pelraro.data.cmd.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.data.entities.LocalNotificationFilter
import ru.pelraro.ui.fragments.view.AddressViewModel
import ru.pelraro.utils.rfc822.Rfc822Token
import ru.pelraro.utils.rfc822.Rfc822Tokenizer

class LoadAddressViewModelsDbCmd(context: Context, params: LoadAddressViewModelsDbCmd.Params)
    : DatabaseCommand<LoadAddressViewModelsDbCmd.Params, LocalNotificationFilter, Int>(context, LocalNotificationFilter::class.java, params) {

    override fun query(dao: Dao<LocalNotificationFilter, Int>): CommandResult.Single<LocalNotificationFilter, Int> {
        val addresses: Array<Rfc822Token> = Rfc822Tokenizer.tokenize(params.addresses)
        val config = ConfigurationRepositoryImpl.from(context).configuration
        // When this is false, no per-address query runs and every view model gets false.
        val isNotificationOnUnknownAllowed: Boolean = config.isNotificationFilterEnabled()

        // Only complete tokens are turned into view models
        return addresses.filter {
            it.address != null && it.name != null && it.toUserFriendlyString() != null
        }.map {
            val isSenderKnown: Boolean = if (isNotificationOnUnknownAllowed) {
                isSenderKnown(dao, it.address!!)
            } else {
                false
            }
            // `text` holds the friendly form of the token, while `token` keeps its full string
            // form.
            AddressViewModel(
                    address = it.address!!,
                    name = it.name!!,
                    text = it.toUserFriendlyString()!!,
                    token = it.toString(),
                    isNotificationOnSenderAllowed = isSenderKnown
            )
        }.let {
            CommandResult.Single(it)
        }
    }

    /**
     * Counts filter rows matching both the account and the exact address, so one or several
     * matching rows all give true.
     */
    private fun isSenderKnown(dao: Dao<LocalNotificationFilter, Int>, sender: String): Boolean {
        return dao.queryBuilder().where().eq("account", params.account)
                .and()
                .eq("sender", sender)
                .countOf() > 0
    }

    /**
     * `account` scopes the filter lookup; `addresses` is the raw text handed to the tokenizer.
     */
    data class Params(val account: String, val addresses: String)
}
