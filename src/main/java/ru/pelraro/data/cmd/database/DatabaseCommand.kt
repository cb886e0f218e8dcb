package ru.pelraro.data.cmd.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.data.DatabaseHelper
import ru.pelraro.mailbox.cmd.Command

/** A command that runs [query] on the DAO of its entity in the app database. */
abstract class DatabaseCommand<P, T, ID>(protected val context: Context, private val clazz: Class<T>, params: P)
    : Command<P, CommandResult<T, ID>>(params), DaoProvider {

    abstract fun query(dao: Dao<T, ID>): CommandResult<T, ID>

    override fun onExecute(): CommandResult<T, ID> = query(getDao(clazz))

    override fun <E, K> getDao(clazz: Class<E>): Dao<E, K> = DatabaseHelper.dao(context, clazz)
}
