package ru.pelraro.logic.content

/** A feature that the configuration enables for mailboxes. */
enum class MailboxFeature {
    ACCOUNT_SWITCH, RESTORE_BY_CODE
}
