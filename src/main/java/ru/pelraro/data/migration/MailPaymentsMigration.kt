/*
 * Adds a meta_mail_payments column to mail_message and to mail_thread_representation. It then
 * rebuilds mail_message_content by creating a new table, copying every row into it, dropping the
 * old table and renaming the new one into its place. The rebuilt table declares UNIQUE (account,
 * _id) and gives meta_taxi a default of ''. The copy selects meta_taxi from the old table, so that
 * column must already exist there, as MetaTaxiMigration's ALTER provides.
 */
package ru.pelraro.data.migration

import android.database.sqlite.SQLiteDatabase
import java.sql.SQLException

class MailPaymentsMigration : DatabaseMigration {
    @Throws(SQLException::class)
    override fun migrate(database: SQLiteDatabase) {
        // Rows already in the table take the default too, so existing messages read '[]' for the
        // new column rather than null.
        database.execSQL("ALTER TABLE `mail_message` ADD COLUMN `meta_mail_payments` VARCHAR DEFAULT '[]';")
        database.execSQL("ALTER TABLE `mail_thread_representation` ADD COLUMN `meta_mail_payments` VARCHAR DEFAULT '[]';")
        // Runs after both ALTERs. mail_message_content itself gets no meta_mail_payments column,
        // because the new table does not declare one.
        rebuildMailMessageContent(database)
    }

    private fun rebuildMailMessageContent(database: SQLiteDatabase) {
        // This is a plain CREATE TABLE with no IF NOT EXISTS. If a mail_message_content_temp table
        // is left over from an earlier run, this statement throws and nothing after it runs.
        database.execSQL(
            "CREATE TABLE `mail_message_content_temp` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`account` VARCHAR, " +
                "`amp_body` VARCHAR, " +
                "`attachlinks_duedate` VARCHAR, " +
                "`attachlinks_group_id` VARCHAR, " +
                "`blind_copy` VARCHAR, " +
                "`copy` VARCHAR, " +
                "`can_unsubscribe` SMALLINT, " +
                "`meta_categories` VARCHAR, " +
                "`meta` VARCHAR, " +
                "`dkim` VARCHAR, " +
                "`formatted_html_body` VARCHAR, " +
                "`from` VARCHAR, " +
                "`from_full` VARCHAR, " +
                "`has_images` SMALLINT, " +
                "`has_inline` SMALLINT, " +
                "`is_flagged` SMALLINT, " +
                "`is_forwarded` SMALLINT, " +
                "`is_newsletter` SMALLINT, " +
                "`is_replied` SMALLINT, " +
                "`is_unreaded` SMALLINT, " +
                "`let_body_html` VARCHAR, " +
                "`let_body_plain` VARCHAR, " +
                "`_id` VARCHAR, " +
                "`date_full` BIGINT, " +
                "`next_id` VARCHAR, " +
                "`prev_id` VARCHAR, " +
                "`reply_all_cc` VARCHAR, " +
                "`reply_all_to` VARCHAR, " +
                "`reply_to` VARCHAR, " +
                "`send_date` BIGINT, " +
                "`smart_reply` SMALLINT, " +
                "`smart_reply_stage` SMALLINT, " +
                "`subject` VARCHAR, " +
                "`to` VARCHAR, " +
                "`trusted_url_name` VARCHAR, " +
                "`meta_taxi` VARCHAR default '', " +
                "UNIQUE (`account`,`_id`))"
        )
        // The insert list and the SELECT list name the same columns in the same order, so each
        // value lands in its own column. Copying id keeps every row's key. If two old rows share
        // an account and _id, the new UNIQUE constraint makes this insert throw.
        database.execSQL(
            "INSERT INTO `mail_message_content_temp` (" +
                "`id`, " +
                "`account`, " +
                "`amp_body`, " +
                "`attachlinks_duedate`, " +
                "`attachlinks_group_id`, " +
                "`blind_copy`, " +
                "`copy`, " +
                "`can_unsubscribe`, " +
                "`meta_categories`, " +
                "`meta`, " +
                "`dkim`, " +
                "`formatted_html_body`, " +
                "`from`, " +
                "`from_full`, " +
                "`has_images`, " +
                "`has_inline`, " +
                "`is_flagged`, " +
                "`is_forwarded`, " +
                "`is_newsletter`, " +
                "`is_replied`, " +
                "`is_unreaded`, " +
                "`let_body_html`, " +
                "`let_body_plain`, " +
                "`_id`, " +
                "`date_full`, " +
                "`next_id`, " +
                "`prev_id`, " +
                "`reply_all_cc`, " +
                "`reply_all_to`, " +
                "`reply_to`, " +
                "`send_date`, " +
                "`smart_reply`, " +
                "`smart_reply_stage`, " +
                "`subject`, " +
                "`to`, " +
                "`trusted_url_name`, " +
                "`meta_taxi`) " +
                "SELECT " +
                "`id`, " +
                "`account`, " +
                "`amp_body`, " +
                "`attachlinks_duedate`, " +
                "`attachlinks_group_id`, " +
                "`blind_copy`, " +
                "`copy`, " +
                "`can_unsubscribe`, " +
                "`meta_categories`, " +
                "`meta`, " +
                "`dkim`, " +
                "`formatted_html_body`, " +
                "`from`, " +
                "`from_full`, " +
                "`has_images`, " +
                "`has_inline`, " +
                "`is_flagged`, " +
                "`is_forwarded`, " +
                "`is_newsletter`, " +
                "`is_replied`, " +
                "`is_unreaded`, " +
                "`let_body_html`, " +
                "`let_body_plain`, " +
                "`_id`, " +
                "`date_full`, " +
                "`next_id`, " +
                "`prev_id`, " +
                "`reply_all_cc`, " +
                "`reply_all_to`, " +
                "`reply_to`, " +
                "`send_date`, " +
                "`smart_reply`, " +
                "`smart_reply_stage`, " +
                "`subject`, " +
                "`to`, " +
                "`trusted_url_name`, " +
                "`meta_taxi` FROM `mail_message_content`"
        )
        // Dropped only after the copy, so the rows already exist in the new table when the
        // original goes away.
        database.execSQL("DROP TABLE `mail_message_content`")
        database.execSQL("ALTER TABLE `mail_message_content_temp` RENAME TO `mail_message_content`")
        // Dropping the old table also drops its indexes, so the lookup index on _id has to be
        // created again on the renamed table.
        database.execSQL("CREATE INDEX IF NOT EXISTS `mail_message_content_id_index` ON `mail_message_content` ( `_id` )")
    }
}
