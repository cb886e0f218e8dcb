package ru.pelraro.logic.beta

/** A beta build number and its expiry time in seconds; -1/-1 when there is none. */
data class BetaState(val buildVersion: Int, val expiredDate: Long)
