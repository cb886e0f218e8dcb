/*
 * Creates the smart_reply table and adds three columns to notification, each defaulting to 0.
 */
package ru.pelraro.data.migration

import android.database.sqlite.SQLiteDatabase
import java.sql.SQLException

class SmartReplyMigration : DatabaseMigration {
    @Throws(SQLException::class)
    override fun migrate(database: SQLiteDatabase) {
        createSmartReplyTable(database)
        addNotificationColumns(database)
    }

    private fun createSmartReplyTable(database: SQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `smart_reply` (" +
                "`account` VARCHAR , " +
                "`smart_reply_content` VARCHAR , " +
                "`message_id` VARCHAR , " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ") "
        )
    }

    private fun addNotificationColumns(database: SQLiteDatabase) {
        // SQLite's ADD COLUMN has no IF NOT EXISTS form. Unlike the table creation above it,
        // running these ALTERs a second time throws on the first column that already exists.
        database.execSQL("ALTER TABLE notification ADD COLUMN reply_selected BOOLEAN default 0;")
        database.execSQL("ALTER TABLE notification ADD COLUMN last_request_time BOOLEAN default 0;")
        database.execSQL("ALTER TABLE notification ADD COLUMN request_executed_counter BOOLEAN default 0;")
    }
}
