// A small replacement of the mail API server, which can't be had here. Tests and the start run it
// on loopback at the port of the configured base URL. It answers from each request and its own data:
//   POST {base}cookies/sanitize  {"page", "cookies": [{name, value, domain, secure, httpOnly}]}
//        -> {"cookies": [Set-Cookie strings of the sent cookies that belong to the page's host]},
//           or a 500 with no body while a test has set `failing`
//   GET  {base}beta/state?login=L -> {"build", "expired"} held for L, or 404 for an unknown login
package ru.pelraro.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class MailApiStub(baseUrl: String) : AutoCloseable {

    /** The beta build and expiry (seconds) the server holds for each login. */
    val betaStates = ConcurrentHashMap<String, Pair<Int, Long>>()

    /** While set, cookie requests get a 500 with no body, as from a failing server. */
    @Volatile var failing = false

    private val base = URI(baseUrl)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), base.port), 0)

    init {
        server.createContext(base.path + "cookies/sanitize") { exchange ->
            if (failing) exchange.sendResponseHeaders(500, -1)
            else answer(exchange, 200, sanitize(JSONObject(exchange.requestBody.reader().readText())))
            exchange.close()
        }
        server.createContext(base.path + "beta/state") { exchange ->
            val login = exchange.requestURI.rawQuery.orEmpty().split("&")
                .map { it.split("=", limit = 2) }.firstOrNull { it[0] == "login" }?.let { URLDecoder.decode(it[1], "UTF-8") }
            val state = betaStates[login]
            if (state == null) answer(exchange, 404, JSONObject().put("error", "unknown login"))
            else answer(exchange, 200, JSONObject().put("build", state.first).put("expired", state.second))
        }
        server.start()
    }

    private fun sanitize(request: JSONObject): JSONObject {
        val host = URI(request.getString("page")).host
        val sent = request.getJSONArray("cookies")
        val kept = (0 until sent.length()).map { sent.getJSONObject(it) }.filter { cookie ->
            val domain = cookie.optString("domain").removePrefix(".")
            domain.isNotEmpty() && (host == domain || host.endsWith(".$domain"))
        }.map { cookie ->
            "${cookie.getString("name")}=${cookie.getString("value")}; Domain=${cookie.getString("domain")}; Path=/" +
                (if (cookie.optBoolean("secure")) "; Secure" else "") + (if (cookie.optBoolean("httpOnly")) "; HttpOnly" else "")
        }
        return JSONObject().put("cookies", JSONArray(kept))
    }

    private fun answer(exchange: HttpExchange, code: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
