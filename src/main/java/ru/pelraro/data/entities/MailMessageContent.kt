package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "mail_message_content")
class MailMessageContent(
    @DatabaseField(columnName = "account", uniqueCombo = true)
    var account: String? = null,
    @DatabaseField(columnName = "_id", uniqueCombo = true, index = true, indexName = "mail_message_content_id_index")
    var messageId: String? = null,
    // MetaTaxiParser's JSON; '' when the message has no taxi data.
    @DatabaseField(columnName = "meta_taxi", defaultValue = "")
    var metaTaxi: String = ""
) {
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Long = 0
}
