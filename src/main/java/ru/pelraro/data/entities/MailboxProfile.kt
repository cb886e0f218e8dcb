package ru.pelraro.data.entities

/** The mailbox of one account. */
data class MailboxProfile(val login: String)
