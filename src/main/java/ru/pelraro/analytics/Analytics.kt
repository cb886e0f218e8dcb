package ru.pelraro.analytics

/** Marks a method that reports an analytics event. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class Analytics
