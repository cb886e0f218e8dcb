package ru.pelraro.util.log

/** The tag and the lowest level that [Log.getLog] uses for the annotated class. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class LogConfig(val logLevel: Level, val logTag: String)
