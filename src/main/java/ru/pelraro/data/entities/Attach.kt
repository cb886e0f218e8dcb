/*
 * Maps each row of the attach table, linked to its message by account and msg_id rather than by a
 * foreign key; size is 0 when unset.
 */
package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/** An attachment of a message, by its part id. */
@DatabaseTable(tableName = "attach")
class Attach(
    @DatabaseField(columnName = "account")
    var account: String? = null,
    @DatabaseField(columnName = "msg_id")
    var messageId: String? = null,
    @DatabaseField(columnName = "part_id")
    var partId: String? = null,
    @DatabaseField(columnName = "name")
    var name: String? = null,
    @DatabaseField(columnName = "size")
    var size: Long = 0
) : Serializable {
    /**
     * Filled by the database on insert; 0 before that.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Long = 0
}
