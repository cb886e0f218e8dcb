/*
 * Wraps a string as the value that a variable path stands for.
 */
package ru.pelraro.logic.markdown.variable

data class StringVariable(override val value: String) : Variable
