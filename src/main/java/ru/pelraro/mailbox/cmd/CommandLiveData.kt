/*
 * Holds a command's outcome as a delivery function. Observers that register before it arrives are
 * queued and served when complete runs; later ones get it at once. map chains a second instance
 * that follows the first, with done values transformed.
 */
package ru.pelraro.mailbox.cmd

import java.util.concurrent.Executor

/**
 * A value that arrives once, as a result or an error. Each observer hears it on its executor,
 * whether it observes before or after the value arrives.
 */
open class CommandLiveData<R> {

    /**
     * Null until the outcome arrives; afterwards the same delivery is replayed to each late
     * observer.
     */
    private var outcome: ((CommandObserver<R>) -> Unit)? = null
    private val waiting = ArrayList<Pair<Executor, CommandObserver<R>>>()

    fun observe(executor: Executor, observer: CommandObserver<R>) {
        val known = synchronized(this) {
            outcome.also { if (it == null) waiting.add(executor to observer) }
        }
        // Runs outside the lock, so observer code never executes while this instance is locked,
        // even on a synchronous executor.
        known?.let { executor.execute { it(observer) } }
    }

    fun <T> map(mapper: CommandMapper<R, T>): CommandLiveData<T> {
        val mapped = CommandLiveData<T>()
        // The inline executor settles the mapped value on whichever thread delivered the source.
        observe(Executor { it.run() }, object : CommandObserver<R> {
            @Suppress("UNCHECKED_CAST")
            override fun onDone(result: R?) = mapped.setResult(mapper.map(result as R))

            override fun onCancelled() = mapped.complete { it.onCancelled() }

            override fun onError(e: Exception) = mapped.setError(e)
        })
        return mapped
    }

    internal fun setResult(result: R) = complete { it.onDone(result) }

    internal fun setError(e: Exception) = complete { it.onError(e) }

    private fun complete(delivery: (CommandObserver<R>) -> Unit) {
        val observers = synchronized(this) {
            outcome = delivery
            // The queue is copied and cleared under the lock, so each waiting observer is served
            // once.
            ArrayList(waiting).also { waiting.clear() }
        }
        observers.forEach { (executor, observer) -> executor.execute { delivery(observer) } }
    }

    interface CommandObserver<in R> {
        fun onDone(result: R?)

        fun onCancelled()

        fun onError(e: Exception)
    }

    interface CommandMapper<in R, out T> {
        fun map(result: R): T
    }
}
