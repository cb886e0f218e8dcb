package ru.pelraro.data.cmd.database.karma

/** A deleted mail and its sender; [type] is the weight its karma entry gets. */
data class DeleteAction(val mail: String, val sender: String, val type: Int)
