package ru.pelraro.logic.markdown.variable

/** The value that a markdown text's variable path stands for. */
interface Variable {
    val value: Any
}
