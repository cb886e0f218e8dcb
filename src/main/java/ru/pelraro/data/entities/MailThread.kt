/*
 * Maps mail_thread, which has only its generated _id key column.
 */
package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "mail_thread")
class MailThread {
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Long = 0
}
