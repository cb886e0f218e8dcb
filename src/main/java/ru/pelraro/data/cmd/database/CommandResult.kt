package ru.pelraro.data.cmd.database

/** What a [DatabaseCommand] gives back. */
sealed class CommandResult<T, ID> {

    /** One value: a count of rows, or the list that the query built. */
    class Single<T, ID>(val item: Any?) : CommandResult<T, ID>()
}
