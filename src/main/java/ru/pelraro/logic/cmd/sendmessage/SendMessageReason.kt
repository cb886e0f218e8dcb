package ru.pelraro.logic.cmd.sendmessage

/** Why a composed message is handed to the server. */
enum class SendMessageReason {
    SEND, SAVE_DRAFT
}
