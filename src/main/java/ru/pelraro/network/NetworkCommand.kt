package ru.pelraro.network

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * A request to the mail API at the configured base URL: a POST of [body] when there is one, else a
 * GET. An answer of 200 becomes OK with what [parse] makes of it; anything else becomes ERROR,
 * except an error answer with no body, which fails the command (its observers' onError).
 */
abstract class NetworkCommand<P>(protected val context: Context, params: P) : Command<P, CommandStatus>(params) {

    protected abstract fun path(): String

    protected open fun body(): JSONObject? = null

    protected abstract fun parse(answer: JSONObject): Any?

    override fun onExecute(): CommandStatus = try {
        val url = URL(ConfigurationRepository.from(context).configuration.mailApiUrl + path())
        val connection = url.openConnection() as HttpURLConnection
        body()?.let { body ->
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val ok = connection.responseCode == HttpURLConnection.HTTP_OK
        val text = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
        if (ok) CommandStatus.OK(parse(JSONObject(text))) else CommandStatus.ERROR(text)
    } catch (e: IOException) {
        CommandStatus.ERROR(e)
    } catch (e: JSONException) {
        CommandStatus.ERROR(e)
    }

    companion object {
        @JvmStatic
        fun statusOK(status: Any?) = status is CommandStatus.OK<*>
    }
}
