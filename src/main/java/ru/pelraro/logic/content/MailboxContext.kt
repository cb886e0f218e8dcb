package ru.pelraro.logic.content

import ru.pelraro.data.entities.MailboxProfile

/** The mailbox that a command or screen works in. */
interface MailboxContext {
    val profile: MailboxProfile
}
