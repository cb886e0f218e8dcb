/*
 * Writes a version-1 database by hand at the helper's path and closes it. It then opens the file
 * through the located DatabaseHelper and checks four things: the version reaches DATABASE_VERSION,
 * old rows survive, added columns get their defaults, and new tables exist. A second test checks
 * the tables of a helper that finds no prepared file.
 */
package ru.pelraro.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun SQLiteDatabase.columns(table: String) =
        rawQuery("PRAGMA table_info(`$table`)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }

    /**
     * Values of the first row only, as strings.
     */
    private fun SQLiteDatabase.read(sql: String) =
        rawQuery(sql, null).use { c -> c.moveToFirst(); (0 until c.columnCount).map { c.getString(it) } }

    @Test
    fun oldDatabaseIsMigratedKeepingItsRows() {
        // In the inserted row, all of these stay NULL except account, _id and subject; id is
        // declared separately.
        val contentColumns = "`account`, `amp_body`, `attachlinks_duedate`, `attachlinks_group_id`, `blind_copy`, `copy`, " +
            "`can_unsubscribe`, `meta_categories`, `meta`, `dkim`, `formatted_html_body`, `from`, `from_full`, `has_images`, " +
            "`has_inline`, `is_flagged`, `is_forwarded`, `is_newsletter`, `is_replied`, `is_unreaded`, `let_body_html`, " +
            "`let_body_plain`, `_id`, `date_full`, `next_id`, `prev_id`, `reply_all_cc`, `reply_all_to`, `reply_to`, " +
            "`send_date`, `smart_reply`, `smart_reply_stage`, `subject`, `to`, `trusted_url_name`"
        // The databases folder may not exist yet, and the file can't be created without it.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `mail_message_content` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, $contentColumns, UNIQUE (`account`,`_id`))")
            it.execSQL("INSERT INTO `mail_message_content` (`id`, `account`, `_id`, `subject`) VALUES (7, 'me@x.ru', 'm1', 'Hi')")
            it.execSQL("CREATE TABLE `mail_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `account` VARCHAR, `_id` VARCHAR)")
            it.execSQL("INSERT INTO `mail_message` (`account`, `_id`) VALUES ('me@x.ru', 'm1')")
            it.execSQL("CREATE TABLE `mail_thread_representation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT)")
            it.execSQL("CREATE TABLE `notification` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT)")
            // The stored version 1 is what makes the helper treat this file as an old one.
            it.version = 1
        }

        val database = Locator.locate(context, DatabaseHelper::class.java).writableDatabase

        assertEquals(DatabaseHelper.DATABASE_VERSION, database.version)
        // Row 7 keeps its id, _id and subject, and the added meta_taxi column reads as an empty
        // string rather than NULL.
        assertEquals(listOf("7", "m1", "Hi", ""), database.read("SELECT `id`, `_id`, `subject`, `meta_taxi` FROM `mail_message_content`"))
        // The existing message row gets [] in the added payments column.
        assertEquals(listOf("[]"), database.read("SELECT `meta_mail_payments` FROM `mail_message`"))
        assertTrue(database.columns("delete_action").containsAll(listOf("account", "mail", "sender", "weight")))
        // These are the exact names in table order, so the address table has no other columns.
        assertEquals(listOf("account", "latitude", "longitude", "msg_id", "_id"), database.columns("address"))
        assertTrue(database.columns("notification").contains("reply_selected"))
        assertTrue(database.columns("smart_reply").contains("smart_reply_content"))
    }

    @Test
    fun freshInstallGetsCurrentTables() {
        val database = Locator.locate(context, DatabaseHelper::class.java).writableDatabase

        assertTrue(database.columns("mail_message_content").containsAll(listOf("id", "account", "_id", "meta_taxi")))
        assertTrue(database.columns("mail_message").contains("meta_mail_payments"))
        assertTrue(database.columns("delete_action").containsAll(listOf("account", "mail", "sender", "delete_date", "weight")))
        assertTrue(database.columns("karma_whitelist").containsAll(listOf("account", "sender")))
    }
}
