// Stand-in for the web services that can't be reached here (www.news-site.example, www.station.example,
// api.ipify.org): a small HTTP server on 127.0.0.1 and a free port. It routes on the path alone, reads its
// content from the JSON file it is given and keeps markers, push tokens and subscriptions in memory.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(contentFile: File) {
    private val content = JsonParser.parseString(contentFile.readText()).asJsonObject
    private val markers = mutableMapOf<String, LinkedHashMap<String, Long>>()
    private val subscriptions = mutableMapOf<String, MutableSet<String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}"

    init {
        // The default executor handles one exchange at a time, so the state needs no locking.
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val params = params(exchange.requestURI.rawQuery) + params(exchange.requestBody.reader().readText())
        val found = route(exchange.requestURI.path, params, exchange)
        val text = if (found is String) "text/plain" else "application/json"
        val body = (if (found is String) found else if (found == null) "{\"error\":\"not found\"}" else Gson().toJson(found)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "$text; charset=utf-8")
        exchange.sendResponseHeaders(if (found == null) 404 else 200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun params(query: String?) = query.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") }
        key to value
    }

    /**
     * Path / answers with the connecting address, which is loopback through stubQueue, whereas the
     * real public IP service returns the caller's public address.
     */
    private fun route(path: String, q: Map<String, String>, exchange: HttpExchange): Any? = when (path.removePrefix("/tncms/webservice/v1")) {
        "/" -> exchange.remoteAddress.address.hostAddress
        "/app/config/" -> versions(q["id"])?.let { versions ->
            if (q["version"] == null) versions.maxByOrNull { it["version"].asInt } else versions.find { it["version"].asString == q["version"] }
        }?.get("config")
        "/app/profile_versions/" -> versions(q["id"])?.map { mapOf("version" to it["version"].asInt, "name" to it["name"].asString) }
        "/app/section/" -> profile(q["profile_id"])?.getAsJsonObject("sections")?.get(q["id"])
        "/editorial/get/" -> articles().find { it["id"].asString == q["id"] }
        "/editorial/search/" -> search(q)
        "/video/set_marker/" -> markers.getOrPut(q.getValue("authtoken")) { LinkedHashMap() }.let {
            it.remove(q["asset_id"])
            it[q.getValue("asset_id")] = q.getValue("seconds").toLong()
            success(true)
        }
        "/video/get_recent_markers/" -> markers[q["authtoken"]].orEmpty().entries.reversed().map { mapOf("asset_id" to it.key, "seconds" to it.value) }
        "/app/notification/" -> notification(q)
        "/weather/forecast/" -> weather(q["zipcode"])?.getAsJsonArray(q["type"])?.take(q.getValue("period").toInt())
        "/weather/alerts/" -> weather(q["zipcode"])?.get("alerts") ?: JsonArray()
        else -> content.getAsJsonObject("pages")[path]
    }

    /** Registered tokens keep their subscriptions; an unknown token or topic gets success false. */
    private fun notification(q: Map<String, String>): Any? {
        val topics = content.getAsJsonObject("topics").getAsJsonArray(q["profile"])?.map { it.asJsonObject } ?: return null
        val subscribed = subscriptions[q["token"]]
        val known = subscribed != null && topics.any { it["id"].asString == q["topic"] }
        return when (q["action"]) {
            "register" -> success(true).also { subscriptions.getOrPut(q.getValue("token")) { mutableSetOf() } }
            "token_refresh" -> success(subscriptions.remove(q["old_token"])?.also { subscriptions[q.getValue("new_token")] = it } != null)
            "topics" -> topics.map { it.deepCopy().apply { addProperty("subscribed", subscribed.orEmpty().contains(it["id"].asString)) } }
            "subscribe" -> success(known).also { if (known) subscribed!!.add(q.getValue("topic")) }
            "unsubscribe" -> success(known).also { if (known) subscribed!!.remove(q["topic"]) }
            else -> null
        }
    }

    private fun success(ok: Boolean) = mapOf("success" to ok)

    private fun articles() = content.getAsJsonArray("articles").map { it.asJsonObject }

    /** Items of collection col (at most l of them), or with recommend those whose type is in t; c[] keeps items sharing a keyword. */
    private fun search(q: Map<String, String>): Any {
        val keys = q["c[]"]?.split(",")
        val found = articles().filter { article ->
            (if (q["col"] != null) article["collection"].asString == q["col"] else q["recommend"] == "true" && article["type"].asString in q["t"].orEmpty().split(",")) &&
                (keys == null || article["keywords"].asJsonArray.any { it.asString in keys })
        }
        return mapOf("total" to found.size, "rows" to found.take(q["l"]?.toInt() ?: found.size))
    }

    private fun weather(zipcode: String?) = content.getAsJsonObject("weather").getAsJsonObject(zipcode)

    private fun profile(id: String?) = content.getAsJsonObject("profiles").getAsJsonObject(id)

    private fun versions(id: String?) = profile(id)?.getAsJsonArray("versions")?.map { it.asJsonObject }
}
