/*
 * Yields a DAO for any entity class, with the id type picked by the caller.
 */
package ru.pelraro.data.cmd.database

import com.j256.ormlite.dao.Dao

interface DaoProvider {
    fun <T, ID> getDao(clazz: Class<T>): Dao<T, ID>
}
