/*
 * Stores coordinates as text for each account and message; CommonDataManager reads the first row
 * that matches both and adds one after a successful geocode.
 */
package ru.pelraro.data.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** Where a message's taxi address lies, once looked up. */
@DatabaseTable(tableName = "address")
class TaxiAddress(
    @DatabaseField(columnName = "account")
    var account: String? = null,
    @DatabaseField(columnName = "latitude")
    var latitude: String? = null,
    @DatabaseField(columnName = "longitude")
    var longitude: String? = null,
    @DatabaseField(columnName = "msg_id")
    var messageId: String? = null
) {
    @DatabaseField(generatedId = true, columnName = "_id")
    var id: Long = 0
}
