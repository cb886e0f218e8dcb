package ru.pelraro.mailbox.cmd

/** The pending result of a command that the arbiter runs. */
class ObservableFuture<R> : CommandLiveData<R>() {

    internal fun run(command: Command<*, R>) {
        try {
            setResult(command.onExecute())
        } catch (e: Exception) {
            setError(e)
        }
    }

    abstract class CommandObserver<R> : CommandLiveData.CommandObserver<R>
}
