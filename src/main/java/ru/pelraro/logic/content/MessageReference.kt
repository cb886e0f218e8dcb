/*
 * Maps message_reference, a table with just the generated _id key.
 */
package ru.pelraro.logic.content

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "message_reference")
class MessageReference {
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Long = 0
}
