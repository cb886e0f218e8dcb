package ru.pelraro.mailbox.cmd

import ru.pelraro.arbiter.ArbiterService

/** The base of database and server commands: [execute] runs [onExecute] on the arbiter's executor. */
abstract class Command<P, R>(val params: P) {

    abstract fun onExecute(): R

    fun execute(arbiterService: ArbiterService): ObservableFuture<R> = arbiterService.submit(this)
}
