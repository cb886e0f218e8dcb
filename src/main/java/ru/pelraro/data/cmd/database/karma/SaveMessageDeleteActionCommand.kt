/*
 * Records mail delete actions as KarmaEntry rows for one account and returns how many rows were
 * created. The query runs inside DatabaseCommand with the KarmaEntry DAO and also fetches the
 * whitelist DAO. Each action goes through insertIfAbsent in list order, and the counts it returns
 * are summed.
 */
package ru.pelraro.data.cmd.database.karma

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.cmd.database.CommandResult
import ru.pelraro.data.cmd.database.DatabaseCommand
import ru.pelraro.logic.karma.KarmaEntry
import ru.pelraro.logic.karma.WhitelistEntry

class SaveMessageDeleteActionCommand(context: Context, params: SaveMessageDeleteActionCommand.Params)
    : DatabaseCommand<SaveMessageDeleteActionCommand.Params, KarmaEntry, Int>(context, KarmaEntry::class.java, params) {

    override fun query(dao: Dao<KarmaEntry, Int>): CommandResult.Single<KarmaEntry, Int> {
        val whitelistDao: Dao<WhitelistEntry, String> = getDao(WhitelistEntry::class.java)
        // Sums the row counts returned by dao.create, so skipped actions add nothing.
        var rowsAffected = 0
        // Order matters: with two actions for the same mail in one call, the first sees a count of
        // 0 and inserts, and the second sees 1 and is skipped.
        params.deleteActions.forEach { action ->
            rowsAffected += insertIfAbsent(dao, whitelistDao, action)
        }
        return CommandResult.Single(rowsAffected)
    }

    // Whitelisted senders and already recorded mails are skipped
    private fun insertIfAbsent(dao: Dao<KarmaEntry, Int>, whitelistDao: Dao<WhitelistEntry, String>, action: DeleteAction): Int {
        // The sender is bound through SelectArg rather than placed in the query text.
        val listedSender = whitelistDao.queryBuilder().where().eq("sender", SelectArg(action.sender))
                .and()
                .eq("account", params.account)
                .countOf()
        // Any whitelist row marks the sender as whitelisted; a sender may be whitelisted twice.
        return if (listedSender == 0L) {
            // Every entry from one call is stamped with the same params.date.
            val entry = KarmaEntry(params.account, action.mail, action.sender, params.date, action.type)
            // This count includes rows inserted earlier in the same loop.
            val mails = dao.queryBuilder().where().eq("mail", action.mail).and()
                    .eq("account", params.account).countOf()
            // A mail is skipped only when exactly one entry for it already exists in this
            // account.
            if (mails == 1L) {
                0
            } else {
                dao.create(entry)
            }
        } else {
            0
        }
    }

    data class Params(val account: String, val date: Long, val deleteActions: List<DeleteAction>)
}
