/*
 * Adds a meta_taxi text column to mail_message_content, defaulting to an empty string, and creates
 * the address table with IF NOT EXISTS.
 */
package ru.pelraro.data.migration

import android.database.sqlite.SQLiteDatabase
import java.sql.SQLException

class MetaTaxiMigration : DatabaseMigration {
    @Throws(SQLException::class)
    override fun migrate(database: SQLiteDatabase) {
        // Existing rows read '' here, and MetaTaxiParser.parse returns null for an empty value.
        database.execSQL("ALTER TABLE mail_message_content ADD COLUMN meta_taxi VARCHAR default ''")
        createAddressTable(database)
    }

    private fun createAddressTable(database: SQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `address` (" +
                "`account` VARCHAR , " +
                "`latitude` VARCHAR , " +
                "`longitude` VARCHAR , " +
                "`msg_id` VARCHAR , " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ") "
        )
    }
}
