/*
 * Maps one account and sender pair per row; both columns refuse null, and nothing stops the same
 * pair from being stored twice.
 */
package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A sender whose mails the account is notified of. */
@DatabaseTable(tableName = "local_notification_filter")
class LocalNotificationFilter(
    @DatabaseField(columnName = "account", canBeNull = false)
    var account: String = "",
    @DatabaseField(columnName = "sender", canBeNull = false)
    var sender: String = ""
) {
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Int = 0
}
