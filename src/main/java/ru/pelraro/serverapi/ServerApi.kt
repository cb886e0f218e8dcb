package ru.pelraro.serverapi

import ru.pelraro.network.NetworkCommand

/** True for a command status that carries the server's answer. */
fun statusOK(status: Any?) = NetworkCommand.statusOK(status)
