/*
 * Levels ordered V to E, each with its android.util.Log priority; Log compares levels by this
 * order.
 */
package ru.pelraro.util.log

enum class Level(val priority: Int) {
    V(android.util.Log.VERBOSE),
    D(android.util.Log.DEBUG),
    I(android.util.Log.INFO),
    W(android.util.Log.WARN),
    E(android.util.Log.ERROR)
}
