package ru.pelraro.mailbox.cmd

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object CommandExecutors {

    private val observer: Executor = Executors.newSingleThreadExecutor()

    /** Runs on the main thread. */
    @JvmStatic
    fun executor() = Executor { Handler(Looper.getMainLooper()).post(it) }

    /** Runs observers one after another off the main thread. */
    @JvmStatic
    fun observerExecutor() = observer
}
