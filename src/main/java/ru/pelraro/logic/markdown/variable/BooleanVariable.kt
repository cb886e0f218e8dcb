/*
 * Wraps a boolean as the value that a variable path stands for.
 */
package ru.pelraro.logic.markdown.variable

data class BooleanVariable(override val value: Boolean) : Variable
