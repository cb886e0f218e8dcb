package ru.pelraro.mailbox.cmd

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The main-thread, observer and background executors that command results are observed on. */
object CommandExecutors {

    private val background: Executor = Executors.newCachedThreadPool()
    private val observer: Executor = Executors.newSingleThreadExecutor()

    /** Runs in the background. */
    @JvmStatic
    fun executor() = background

    /** Runs observers one after another off the main thread. */
    @JvmStatic
    fun observerExecutor() = observer

    /** Runs on the main thread. */
    @JvmStatic
    fun mainThread() = Executor { Handler(Looper.getMainLooper()).post(it) }
}
