/*
 * Maps mail_message rows, unique by account and server message id together; the server id lives in
 * column _id.
 */
package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "mail_message")
class MailMessage(
    @DatabaseField(columnName = "account", uniqueCombo = true)
    var account: String? = null,
    @DatabaseField(columnName = "_id", uniqueCombo = true)
    var messageId: String? = null,
    @DatabaseField(columnName = "folder_id")
    var folderId: Long = 0,
    // A JSON array; '[]' when the message has no payments.
    @DatabaseField(columnName = "meta_mail_payments", defaultValue = "[]")
    var metaMailPayments: String = "[]"
) {
    /**
     * The local key, in column id, kept apart from the server id in _id.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Long = 0
}
