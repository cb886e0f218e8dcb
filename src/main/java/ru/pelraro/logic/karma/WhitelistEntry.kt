package ru.pelraro.logic.karma

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A sender whose deleted mails the account does not record. */
@DatabaseTable(tableName = "karma_whitelist")
class WhitelistEntry(
    @DatabaseField(columnName = "sender", canBeNull = false)
    var sender: String = "",
    @DatabaseField(columnName = "account", canBeNull = false)
    var account: String = ""
) {
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Int = 0
}
