package ru.pelraro.mailbox.cmd

/** A [CommandLiveData] whose value is known from the start. */
class StateLiveData<R>(value: R) : CommandLiveData<R>() {
    init {
        setResult(value)
    }
}
