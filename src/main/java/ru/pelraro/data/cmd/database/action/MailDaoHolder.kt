/*
 * Base class that gives subclasses ORMLite DAOs for mail entities, all taken from one DaoProvider.
 * Each DAO is requested from the provider only on first access and then reused for the life of the
 * holder, so creating a holder opens no DAO. Protected DAOs are meant for subclass queries, while
 * private ones are reachable only inside this class.
 */
package ru.pelraro.data.cmd.database.action

import com.j256.ormlite.dao.Dao
import ru.pelraro.data.cmd.database.DaoProvider
import ru.pelraro.data.entities.Attach
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.data.entities.PushFilterActionEntity
import ru.pelraro.data.entities.PushFilterEntity
import ru.pelraro.logic.content.MessageReference

abstract class MailDaoHolder(daoProvider: DaoProvider) {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses still get one DAO
     * instance.
     */
    protected val messagesDao: Dao<MailMessage, Any> by lazy { daoProvider.getDao(MailMessage::class.java) }
    protected val threadsDao: Dao<MailThread, Any> by lazy { daoProvider.getDao(MailThread::class.java) }
    protected val threadRepresDao: Dao<MailThreadRepresentation, Any> by lazy { daoProvider.getDao(MailThreadRepresentation::class.java) }
    private val attachesDao: Dao<Attach, Any> by lazy { daoProvider.getDao(Attach::class.java) }
    protected val messageContentsDao: Dao<MailMessageContent, Any> by lazy { daoProvider.getDao(MailMessageContent::class.java) }
    private val foldersDao: Dao<MailBoxFolder, Any> by lazy { daoProvider.getDao(MailBoxFolder::class.java) }
    private val pushFiltersDao: Dao<PushFilterEntity, Any> by lazy { daoProvider.getDao(PushFilterEntity::class.java) }
    private val pushFilterActionsDao: Dao<PushFilterActionEntity, Any> by lazy { daoProvider.getDao(PushFilterActionEntity::class.java) }
    /**
     * Message references come from the logic package but are served by the same provider as the
     * mail entities.
     */
    protected val referencesDao: Dao<MessageReference, Any> by lazy { daoProvider.getDao(MessageReference::class.java) }
    protected val metaThreadsDao: Dao<MetaThread, Any> by lazy { daoProvider.getDao(MetaThread::class.java) }

}
