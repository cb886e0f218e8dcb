package ru.pelraro.ui.fragments.adapter

/** Edits the attachments of a message being composed. */
interface AttachmentsEditor
