/*
 * Resolves profile paths through the application's variable providers, taking the first non-null
 * answer. It checks bad_karma_sender, has_custom_folders and has_enabled_filters as accounts,
 * delete actions, folders and user data are added. A known path without a value resolves to the
 * undefined string variable, and an unknown path resolves to null.
 */
package ru.pelraro.logic

import android.accounts.Account
import android.accounts.AccountManager
import com.j256.ormlite.dao.Dao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApplication
import ru.pelraro.arbiter.ArbiterService
import ru.pelraro.auth.Authenticator
import ru.pelraro.await
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.data.cmd.database.karma.DeleteAction
import ru.pelraro.data.cmd.database.karma.SaveMessageDeleteActionCommand
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.markdown.variable.BooleanVariable
import ru.pelraro.logic.markdown.variable.StringVariable
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class MarkdownVariablesTest {

    private val app = RuntimeEnvironment.getApplication() as MailApplication
    private val undefined = StringVariable("undefined")

    private fun resolve(path: String) = app.variableProviders.firstNotNullOfOrNull { it.getVariable(path) }

    private fun addAccount(login: String) = Account(login, Authenticator.ACCOUNT_TYPE).also {
        AccountManager.get(app).addAccountExplicitly(it, null, null)
    }

    private fun delete(account: String, vararg actions: DeleteAction) = await(
        SaveMessageDeleteActionCommand(app, SaveMessageDeleteActionCommand.Params(account, 1L, actions.toList()))
            .execute(Locator.locate(app, ArbiterService::class.java))
    )

    @Test
    fun badKarmaSenderIsTheHeaviestSenderOfTheAccount() {
        // With no account, the email is undefined.
        assertEquals(undefined, resolve("/profile/bad_karma_sender/email"))
        addAccount("me@x.ru")
        // An account with no delete actions still gives undefined.
        assertEquals(undefined, resolve("/profile/bad_karma_sender/name"))
        delete("me@x.ru", DeleteAction("m1", "Ann <ann@x.ru>", 2), DeleteAction("m2", "Ann <ann@x.ru>", 2), DeleteAction("m3", "Bob <bob@y.ru>", 3))
        // The first sender wins even though the second sender's single action weighs 3, more than
        // either of the first's 2, so the largest single weight doesn't decide. Weight 9 under the
        // other account is ignored.
        delete("other@x.ru", DeleteAction("m4", "Bob <bob@y.ru>", 9))
        assertEquals(StringVariable("ann@x.ru"), resolve("/profile/bad_karma_sender/email"))
        // Email and name are split from the sender's name-and-address form.
        assertEquals(StringVariable("Ann"), resolve("/profile/bad_karma_sender/name"))
    }

    @Test
    fun hasCustomFoldersLooksAtTheAccountsFolders() {
        assertEquals(undefined, resolve("/profile/has_custom_folders"))
        // The login holds a single quote, and the answer must still follow only this account's
        // folders.
        addAccount("d'arcy@x.ru")
        val folders = Locator.locate(app, DatabaseHelper::class.java).getDao<Dao<MailBoxFolder, Long>, MailBoxFolder>(MailBoxFolder::class.java)
        folders.create(MailBoxFolder("d'arcy@x.ru", "Inbox", isSystem = true))
        folders.create(MailBoxFolder("other@x.ru", "Mine", isSystem = false))
        // The account's only folder is a system one; the custom folder belongs to another account.
        assertEquals(BooleanVariable(false), resolve("/profile/has_custom_folders"))
        folders.create(MailBoxFolder("d'arcy@x.ru", "Mine", isSystem = false))
        assertEquals(BooleanVariable(true), resolve("/profile/has_custom_folders"))
    }

    @Test
    fun hasEnabledFiltersReadsTheUserData() {
        assertEquals(undefined, resolve("/profile/has_enabled_filters"))
        val account = addAccount("me@x.ru")
        assertEquals(undefined, resolve("/profile/has_enabled_filters"))
        AccountManager.get(app).setUserData(account, "account_has_filters", "")
        // An empty value counts as no value.
        assertEquals(undefined, resolve("/profile/has_enabled_filters"))
        AccountManager.get(app).setUserData(account, "account_has_filters", "true")
        assertEquals(BooleanVariable(true), resolve("/profile/has_enabled_filters"))
        // A path below a known one is unknown to every provider.
        assertNull(resolve("/profile/has_enabled_filters/x"))
    }
}
