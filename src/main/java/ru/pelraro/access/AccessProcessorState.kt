package ru.pelraro.access

/** The access state of the screen that a presenter works for. */
interface AccessProcessorState
