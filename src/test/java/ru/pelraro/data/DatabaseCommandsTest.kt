/*
 * Runs karma and address database commands through the app's arbiter and waits for each with
 * await, which throws errors again. Each test checks the single result and the rows left behind:
 * delete actions become karma entries once per message, whitelisting removes a sender's entries,
 * and address models are flagged by notification filter and by the configuration switch.
 */
package ru.pelraro.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.await
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.data.cmd.database.CommandResult
import ru.pelraro.data.cmd.database.LoadAddressViewModelsDbCmd
import ru.pelraro.data.cmd.database.karma.DeleteAction
import ru.pelraro.data.cmd.database.karma.SaveMessageDeleteActionCommand
import ru.pelraro.data.cmd.database.karma.WhitelistSenderCommand
import ru.pelraro.data.entities.LocalNotificationFilter
import ru.pelraro.logic.karma.KarmaEntry
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.ui.fragments.view.AddressViewModel
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class DatabaseCommandsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val arbiter = Locator.locate(context, ArbiterService::class.java)
    private val helper = Locator.locate(context, DatabaseHelper::class.java)

    /**
     * Every command here answers with CommandResult.Single; its item is the count or list the
     * tests compare.
     */
    private fun run(command: Command<*, out CommandResult<*, *>>): Any? =
        (await(command.execute(arbiter)) as CommandResult.Single<*, *>).item

    /**
     * All delete actions go to the same test account.
     */
    private fun delete(vararg actions: DeleteAction) =
        run(SaveMessageDeleteActionCommand(context, SaveMessageDeleteActionCommand.Params("me@x.ru", 100L, actions.toList())))

    private fun senders() = helper.getDao<com.j256.ormlite.dao.Dao<KarmaEntry, Int>, KarmaEntry>(KarmaEntry::class.java)
        .queryForAll().map { it.sender }

    @Test
    fun deleteActionsBecomeKarmaEntriesOnce() {
        assertEquals(2, delete(DeleteAction("m1", "a@x.ru", 3), DeleteAction("m2", "b@x.ru", 1)))
        // m1 repeats and is not counted again, and only m3 is new, so the count is 1; sender a
        // then has two entries and b has one.
        assertEquals(1, delete(DeleteAction("m1", "a@x.ru", 3), DeleteAction("m3", "a@x.ru", 2)))
        assertEquals(listOf("a@x.ru", "b@x.ru", "a@x.ru"), senders())
    }

    @Test
    fun whitelistingDeletesEntriesAndStopsRecording() {
        delete(DeleteAction("m1", "a@x.ru", 3), DeleteAction("m2", "a@x.ru", 1), DeleteAction("m3", "b@x.ru", 1))
        // The first whitelisting answers 3 and a repeat answers 1. Afterwards, a's new delete
        // action records 0 and only b's entry is left.
        assertEquals(3, run(WhitelistSenderCommand(context, "me@x.ru", "a@x.ru")))
        assertEquals(1, run(WhitelistSenderCommand(context, "me@x.ru", "a@x.ru")))
        assertEquals(0, delete(DeleteAction("m4", "a@x.ru", 3)))
        assertEquals(listOf("b@x.ru"), senders())
    }

    @Test
    fun addressViewModelsMarkSendersWithNotificationFilter() {
        helper.getDao<com.j256.ormlite.dao.Dao<LocalNotificationFilter, Int>, LocalNotificationFilter>(LocalNotificationFilter::class.java)
            .create(LocalNotificationFilter("me@x.ru", "a@x.ru"))
        val load = { addresses: String -> run(LoadAddressViewModelsDbCmd(context, LoadAddressViewModelsDbCmd.Params("me@x.ru", addresses))) }
        // Fields are address, name, text, token and flag. Name and text come from the display
        // name, the token is the original form, and the two-address input gives a one-element
        // list.
        assertEquals(listOf(AddressViewModel("a@x.ru", "Ann", "Ann", "Ann <a@x.ru>", true)), load("Ann <a@x.ru>, b@y.ru"))
        assertEquals(false, (load("Bob <b@y.ru>") as List<*>).let { (it[0] as AddressViewModel).isNotificationOnSenderAllowed })

        val repository = ConfigurationRepositoryImpl.from(context)
        // With the filter switch off, the flag is false even for sender a, whose filter row still
        // exists.
        repository.configuration = repository.configuration.copy(notificationFilterEnabled = false)
        assertEquals(false, (load("Ann <a@x.ru>") as List<*>).let { (it[0] as AddressViewModel).isNotificationOnSenderAllowed })
    }
}
