package ru.pelraro

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import ru.pelraro.mailbox.cmd.CommandLiveData

/** Waits for a command's value; an error is thrown again. */
fun <R> await(data: CommandLiveData<R>): R? {
    val latch = CountDownLatch(1)
    var value: R? = null
    var error: Exception? = null
    data.observe(Executor { it.run() }, object : CommandLiveData.CommandObserver<R> {
        override fun onDone(result: R?) { value = result; latch.countDown() }
        override fun onCancelled() = latch.countDown()
        override fun onError(e: Exception) { error = e; latch.countDown() }
    })
    check(latch.await(10, TimeUnit.SECONDS)) { "no result" }
    error?.let { throw it }
    return value
}

/** Runs the main looper until [done], as the app's main-thread observers need. */
fun idleMainUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The shown view of the tree whose text is [text]. */
fun android.view.View.withText(text: String): android.view.View? = when {
    !isShown -> null
    this is android.widget.TextView && this.text.toString() == text -> this
    this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}
