/*
 * Maps one row of the delete_action table through ORMLite; account and mail form a unique
 * combination, so a mail is stored at most once per account. The all-default arguments give the
 * no-argument constructor that ORMLite needs.
 */
package ru.pelraro.logic.karma

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A recorded delete action: the deleted mail, its sender and the action's weight. */
@DatabaseTable(tableName = "delete_action")
class KarmaEntry(
    @DatabaseField(columnName = "account", canBeNull = false, uniqueCombo = true)
    var account: String = "",
    @DatabaseField(columnName = "mail", canBeNull = false, uniqueCombo = true)
    var mail: String = "",
    @DatabaseField(columnName = "sender", canBeNull = false)
    var sender: String = "",
    @DatabaseField(columnName = "delete_date", canBeNull = false)
    var date: Long = 0,
    @DatabaseField(columnName = "weight", canBeNull = false)
    var weight: Int = 0
) {
    /**
     * Left at 0 for a new row; the database assigns the id on insert.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Int = 0
}
