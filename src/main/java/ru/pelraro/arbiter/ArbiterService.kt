/*
 * Queues each submitted command on a pool of two threads and returns its future at once; the
 * future runs the command and carries its result.
 */
package ru.pelraro.arbiter

import java.util.concurrent.Executors
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.ObservableFuture

/** Runs the app's commands on its background executor. */
class ArbiterService {

    private val executor = Executors.newFixedThreadPool(2)

    fun <R> submit(command: Command<*, R>): ObservableFuture<R> {
        val future = ObservableFuture<R>()
        executor.execute { future.run(command) }
        return future
    }
}
