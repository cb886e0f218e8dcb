/*
 * Creates the three tables that the karma code reads and writes. Each statement uses CREATE TABLE
 * IF NOT EXISTS, so a table that already exists is left unchanged and running migrate again does
 * not fail on it.
 */
package ru.pelraro.data.migration

import android.database.sqlite.SQLiteDatabase
import java.sql.SQLException

class KarmaMigration : DatabaseMigration {
    @Throws(SQLException::class)
    override fun migrate(database: SQLiteDatabase) {
        createDeleteActionTable(database)
        createKarmaWhitelistTable(database)
        createKarmaUnsubscribeTable(database)
    }

    private fun createDeleteActionTable(database: SQLiteDatabase) {
        // The UNIQUE pair allows one delete_action row per account and mail. An insert that
        // repeats a pair fails the constraint unless the insert names a conflict strategy.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `delete_action` (" +
                "`account` VARCHAR NOT NULL , " +
                "`delete_date` BIGINT NOT NULL , " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "`mail` VARCHAR NOT NULL , " +
                "`sender` VARCHAR NOT NULL , " +
                "`weight` INTEGER NOT NULL , " +
                "UNIQUE (`account`,`mail`) ) "
        )
    }

    private fun createKarmaWhitelistTable(database: SQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `karma_whitelist` (" +
                "`account` VARCHAR NOT NULL , " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "`sender` VARCHAR NOT NULL ) "
        )
    }

    private fun createKarmaUnsubscribeTable(database: SQLiteDatabase) {
        // Unlike the other two tables, the key column here is id rather than _id, and every other
        // column accepts null.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `karma_unsubscribe_info` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "`sender` VARCHAR , " +
                "`account` VARCHAR , " +
                "`message_id` VARCHAR ) "
        )
    }
}
