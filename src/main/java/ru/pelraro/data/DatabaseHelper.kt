/*
 * Opens the ORMLite-backed SQLite database, whose version is one more than the number of
 * migrations. A fresh database gets every entity's table straight away and runs no migration; an
 * existing one runs the part of the migration list that follows its stored version. dao finds the
 * helper through Locator and returns the DAO it gives for an entity class.
 */
package ru.pelraro.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import ru.pelraro.data.entities.Attach
import ru.pelraro.data.entities.LocalNotificationFilter
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.data.entities.PushFilterActionEntity
import ru.pelraro.data.entities.PushFilterEntity
import ru.pelraro.data.entities.TaxiAddress
import ru.pelraro.data.migration.KarmaMigration
import ru.pelraro.data.migration.MailPaymentsMigration
import ru.pelraro.data.migration.MetaTaxiMigration
import ru.pelraro.data.migration.SmartReplyMigration
import ru.pelraro.logic.content.MessageReference
import ru.pelraro.logic.karma.KarmaEntry
import ru.pelraro.logic.karma.WhitelistEntry
import ru.pelraro.utils.Locator

/**
 * The app database. A fresh install gets the entities' tables; an older database runs, in order,
 * each migration newer than its version.
 */
class DatabaseHelper(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        // Tables are created in ENTITIES order, so the entity classes must already describe the
        // newest schema.
        ENTITIES.forEach { TableUtils.createTable(connectionSource, it) }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // drop(oldVersion - 1) skips the migrations already applied: from version 2 it runs
        // MetaTaxi, SmartReply and MailPayments to reach 5; from version 1 it runs all four.
        MIGRATIONS.drop(oldVersion - 1).forEach { it.migrate(database) }
    }

    companion object {
        const val DATABASE_NAME = "mail.db"

        /** The DAO of an entity in the app's database. */
        @JvmStatic
        fun <T, ID> dao(context: Context, clazz: Class<T>): Dao<T, ID> = Locator.locate(context, DatabaseHelper::class.java).getDao(clazz)

        // Version 1 is the database before these; migration i brings it to version i + 2.
        // MetaTaxiMigration must precede MailPaymentsMigration, whose rebuild copies `meta_taxi`.
        private val MIGRATIONS = listOf(KarmaMigration(), MetaTaxiMigration(), SmartReplyMigration(), MailPaymentsMigration())
        /**
         * Appending a migration raises this by one, which makes existing databases run onUpgrade
         * with that migration.
         */
        val DATABASE_VERSION = MIGRATIONS.size + 1

        /**
         * Every table a fresh install needs; an entity missing from this list gets no table on new
         * installs.
         */
        private val ENTITIES = listOf(
            KarmaEntry::class.java, WhitelistEntry::class.java, LocalNotificationFilter::class.java,
            MailMessage::class.java, MailMessageContent::class.java, MailThread::class.java,
            MailThreadRepresentation::class.java, Attach::class.java, MailBoxFolder::class.java,
            PushFilterEntity::class.java, PushFilterActionEntity::class.java, MessageReference::class.java,
            MetaThread::class.java, TaxiAddress::class.java
        )
    }
}
