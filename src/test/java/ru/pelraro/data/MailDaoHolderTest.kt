/*
 * Checks that MailDaoHolder fetches each DAO from its DaoProvider only on first access and then
 * reuses it. The provider here records each requested class and hands out the DatabaseHelper's
 * DAO.
 */
package ru.pelraro.data

import android.content.Context
import com.j256.ormlite.dao.Dao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.data.cmd.database.DaoProvider
import ru.pelraro.data.cmd.database.action.MailDaoHolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class MailDaoHolderTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Subclass that reaches the holder's two DAO properties.
     */
    private class Holder(provider: DaoProvider) : MailDaoHolder(provider) {
        fun messages() = messagesDao
        fun contents() = messageContentsDao
    }

    @Test
    fun eachDaoIsFetchedOnceOnFirstUse() {
        val requested = mutableListOf<Class<*>>()
        val holder = Holder(object : DaoProvider {
            override fun <T, ID> getDao(clazz: Class<T>): Dao<T, ID> {
                requested += clazz
                return Locator.locate(context, DatabaseHelper::class.java).getDao<Dao<T, ID>, T>(clazz)
            }
        })
        // Building the holder requests nothing.
        assertEquals(emptyList<Class<*>>(), requested)
        val messages = holder.messages()
        assertSame(messages, holder.messages())
        holder.contents()
        // One request per class, in first-access order, despite the second messages access.
        assertEquals(listOf(MailMessage::class.java, ru.pelraro.data.entities.MailMessageContent::class.java), requested)
    }
}
