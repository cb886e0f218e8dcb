package ru.pelraro.utils

/** The current time, so that time-dependent code can be run at a given time. */
fun interface TimeProvider {
    fun currentTimeMillis(): Long
}
