package ru.pelraro.logic.cmd.sendmessage

/** How a composed message relates to the message it is linked to. */
enum class SendMessageType {
    NEW_MAIL, REPLY, REPLY_ALL, FORWARD
}
