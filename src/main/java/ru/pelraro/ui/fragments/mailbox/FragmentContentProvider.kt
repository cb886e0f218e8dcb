package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.data.entities.MailMessageContent

/** The message content that a fragment shows. */
interface FragmentContentProvider {
    val mailMessageContent: MailMessageContent?
}
