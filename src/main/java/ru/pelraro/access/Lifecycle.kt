package ru.pelraro.access

/** The lifecycle of the screen that a presenter works for. */
interface Lifecycle
