package ru.pelraro.data.migration

import android.database.sqlite.SQLiteDatabase
import java.sql.SQLException

/** One step of the database's upgrade from the version before it. */
interface DatabaseMigration {
    @Throws(SQLException::class)
    fun migrate(database: SQLiteDatabase)
}
