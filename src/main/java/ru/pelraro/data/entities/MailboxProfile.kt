package ru.pelraro.data.entities

/** The mailbox of one account: its login and the owner's names. */
data class MailboxProfile(val login: String, val firstName: String? = null, val lastName: String? = null)
