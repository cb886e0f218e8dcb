/*
 * Built only through getLog, which reads the class's LogConfig at runtime; any write below the
 * configured level is dropped.
 */
package ru.pelraro.util.log

import kotlin.reflect.KClass

/** Writes to android.util.Log under the tag of the class's [LogConfig], from its level up. */
class Log private constructor(private val tag: String, private val level: Level) {

    fun d(message: String) = write(Level.D, message)

    fun w(message: String) = write(Level.W, message)

    private fun write(at: Level, message: String) {
        // Enum order decides: with level W, d is dropped and w is printed.
        if (at >= level) {
            android.util.Log.println(at.priority, tag, message)
        }
    }

    companion object {
        @JvmStatic
        fun getLog(clazz: Class<*>): Log {
            val config = clazz.getAnnotation(LogConfig::class.java)
            // Without the annotation, the tag is the simple class name and the level is D.
            return Log(config?.logTag ?: clazz.simpleName, config?.logLevel ?: Level.D)
        }

        @JvmStatic
        fun getLog(clazz: KClass<*>): Log = getLog(clazz.java)
    }
}
