package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A folder of an account's mailbox; system folders are the ones the server makes. */
@DatabaseTable(tableName = "folder")
class MailBoxFolder(
    @DatabaseField(columnName = "account", canBeNull = false)
    var account: String = "",
    @DatabaseField(columnName = "name")
    var name: String? = null,
    @DatabaseField(columnName = "is_system")
    var isSystem: Boolean = false,
    /** The kind of a system folder, such as [SPAM] or [ARCHIVE]. */
    @DatabaseField(columnName = "type")
    var type: String? = null
) {
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Long = 0

    companion object {
        const val SPAM = "spam"
        const val ARCHIVE = "archive"
    }
}
