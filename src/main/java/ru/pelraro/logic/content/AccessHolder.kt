package ru.pelraro.logic.content

/** Grants an access event its run; an event that runs holds one. */
class AccessHolder
