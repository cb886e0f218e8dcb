package ru.pelraro.data.cmd.server

import android.content.Context
import android.net.Uri
import org.json.JSONObject
import ru.pelraro.logic.beta.BetaState
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.network.NetworkCommand

/** Asks the mail API for the beta build and its expiry (in seconds) of the active login. */
class RequestBetaStateCommand(context: Context) : NetworkCommand<String?>(context, CommonDataManager.from(context).activeLogin) {

    override fun path() = "beta/state?login=" + Uri.encode(params.orEmpty())

    override fun parse(answer: JSONObject) = BetaState(answer.getInt("build"), answer.getLong("expired"))
}
