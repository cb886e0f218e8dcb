package ru.pelraro.ui

/** The launcher screen. */
class MailActivity : BaseMailActivity()
