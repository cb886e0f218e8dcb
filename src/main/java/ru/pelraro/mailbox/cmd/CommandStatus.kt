package ru.pelraro.mailbox.cmd

/** What a server command ends with; [data] carries its answer or its error. */
open class CommandStatus(val data: Any?) {

    class OK<T>(data: T) : CommandStatus(data)

    class ERROR(data: Any? = null) : CommandStatus(data)
}
