package ru.pelraro.data.cmd.server.parser

import org.json.JSONObject

/** Turns one JSON object of a server answer into its model. */
abstract class JsonParser {
    abstract fun parseJson(jsonObject: JSONObject): Any?
}
