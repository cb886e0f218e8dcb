/*
 * Adds a sender to an account's whitelist and deletes that sender's KarmaEntry rows in the same
 * account. Returns the number of whitelist rows created plus the number of karma rows deleted.
 */
package ru.pelraro.data.cmd.database.karma

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.cmd.database.CommandResult
import ru.pelraro.data.cmd.database.DatabaseCommand
import ru.pelraro.logic.karma.KarmaEntry
import ru.pelraro.logic.karma.WhitelistEntry

/**
 * Builds its Params from the account and sender arguments.
 */
class WhitelistSenderCommand(context: Context, account: String, sender: String) : DatabaseCommand<WhitelistSenderCommand.Params, WhitelistEntry, String>(context, WhitelistEntry::class.java, WhitelistSenderCommand.Params(account, sender)) {

    override fun query(dao: Dao<WhitelistEntry, String>): CommandResult.Single<WhitelistEntry, String> {
        val rowsWhitelisted = dao.create(WhitelistEntry(params.sender, params.account))
        val entriesDao: Dao<KarmaEntry, Int> = getDao(KarmaEntry::class.java)
        val deleteQb = entriesDao.deleteBuilder()
        deleteQb.where().eq("sender", SelectArg(params.sender)).and().eq("account", params.account)
        val entriesChanged = deleteQb.delete()
        // Example: one whitelist row created and three karma rows deleted gives 4.
        return CommandResult.Single(rowsWhitelisted + entriesChanged)
    }

    data class Params(val account: String, val sender: String)
}
