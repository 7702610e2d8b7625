package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

/**
 * Stands in for the app's server, which can't be reached from here: a small HTTP server on
 * loopback that serves the data of a seed file, checks logins and tokens, and stores what the app
 * posts (new objects get ids; later reads return them, with the links a parent's post names, see
 * read). Every stored kind is a top-level list of the seed under the app's table name, served at
 * api/<kind>/. "{host}" in the seed becomes this server's address, so file urls point here. PDFs
 * come from files/ next to the seed.
 */
class StubServer(seed: File, private val port: Int) {
    private val gson = GsonBuilder().serializeNulls().create()
    private val host = "http://127.0.0.1:$port"
    private val filesDir = File(seed.absoluteFile.parentFile, "files")
    private val data: JsonObject = JsonParser.parseString(seed.readText().replace("{host}", host)).asJsonObject
    private val tokens = HashMap<String, String>()
    private val uploads = HashMap<String, ByteArray>()
    private var server: HttpServer? = null

    /**
     * A parent's post names its children by their ids under a key: (parent kind, key, child kind,
     * the child's key for its parent).
     */
    private val links = listOf(
            listOf("answers", "photos", "images", "owner"), listOf("answers", "notes", "notes", "answer"),
            listOf("answers", "corrective_actions", "corrective_actions", "answer"), listOf("lessons", "photos", "images", "owner"),
            listOf("toolbox_talks", "photos", "images", "owner"), listOf("toolbox_talks", "signatures", "signatures", "owner"),
            listOf("report_fields", "photos", "images", "owner"), listOf("report_fields", "map_snapshot", "images", "owner"),
            listOf("report_fields", "signatures", "signatures", "owner"), listOf("report_fields", "sketches", "sketches", "owner"),
            listOf("report_fields", "multi_answers_junction", "report_field_multi_answers", "reportFieldId"),
            listOf("signatures", "image", "images", "owner"), listOf("sketches", "image", "images", "owner"))

    /**
     * While true every post and put fails with 500, as a server that is down.
     */
    @Volatile
    var failPosts = false

    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange ->
                try {
                    synchronized(this@StubServer) { handle(exchange) }
                } catch (e: Exception) {
                    reply(exchange, 500, detail(e.toString()))
                } finally {
                    exchange.close()
                }
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }

    /**
     * What is stored of one kind, e.g. "reports".
     */
    @Synchronized
    fun items(kind: String): List<JsonObject> = list(kind).map { it.asJsonObject.deepCopy() }

    /**
     * An inactive user's requests are refused with "User inactive or deleted".
     */
    @Synchronized
    fun setActive(username: String, active: Boolean) {
        user(username)?.addProperty("is_active", active)
    }

    private fun list(kind: String): JsonArray = data.getAsJsonArray(kind) ?: JsonArray().also { data.add(kind, it) }

    private fun user(username: String?) = list("users").map { it.asJsonObject }.firstOrNull { it["username"]?.asString == username }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').split('/')
        val method = ex.requestMethod
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path[0] == "files") return file(ex, path.drop(1).joinToString("/"))
        if (path.getOrNull(0) != "api" || path.size < 2) return reply(ex, 404, detail("Not found."))
        if (path[1] == "login") return login(ex, body)
        // The update check runs on the login screen too, before anyone is signed in.
        if (path[1] == "update_information") return reply(ex, 200, data["update_information"])

        val username = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")]
                ?: return reply(ex, 401, detail("Invalid token."))
        if (user(username)?.get("is_active")?.asBoolean != true) return reply(ex, 401, detail("User inactive or deleted."))
        if (method != "GET" && failPosts) return reply(ex, 500, detail("Server error."))

        val kind = path[1]
        val id = path.getOrNull(2)
        when {
            kind == "deep_link" -> deepLink(ex, query(ex)["url"] ?: "")
            kind == "devices" && method == "POST" -> {
                val device = parse(body)
                device.addProperty("id", list(kind).size() + 1)
                device.addProperty("active", true)
                device.addProperty("date_created", "2024-01-01T00:00:00.000000+0000")
                list(kind).add(device)
                reply(ex, 201, device)
            }
            kind == "devices" && method == "DELETE" -> {
                list(kind).removeAll { it.asJsonObject["registration_id"]?.asString == id }
                reply(ex, 200, JsonObject())
            }
            kind == "synchronizations" -> synchronize(ex, parse(body))
            method == "GET" -> reply(ex, 200, JsonArray().apply {
                list(kind).map { it.asJsonObject }.filter { kind != "users" || it["is_active"]?.asBoolean == true }
                        .forEach { add(if (kind == "users") public(it) else read(kind, it)) }
            })
            method == "POST" || method == "PUT" -> save(ex, kind, id?.toLongOrNull(), parse(body))
            else -> reply(ex, 405, detail("Method not allowed."))
        }
    }

    private fun login(ex: HttpExchange, body: String) {
        val request = parse(body)
        val user = user(request["username"]?.asString)
        when {
            user == null || user["password"]?.asString != request["password"]?.asString ->
                reply(ex, 401, JsonObject().apply { add("non_field_errors", JsonArray().apply { add("Unable to log in with provided credentials.") }) })
            user["is_active"]?.asBoolean != true -> reply(ex, 401, detail("User inactive or deleted."))
            else -> {
                val token = UUID.randomUUID().toString().replace("-", "")
                tokens[token] = user["username"].asString
                reply(ex, 200, JsonObject().apply { addProperty("token", token); add("user", public(user)) })
            }
        }
    }

    private fun public(user: JsonObject) = user.deepCopy().apply { remove("password") }

    /**
     * An item as a real server gives it back: a child named by a parent links to that parent (an
     * image's owner is the parent's server id); a drawing holds its image, and a report field its
     * chosen options and media, as objects where the posts gave ids.
     */
    private fun read(kind: String, item: JsonObject): JsonObject = item.deepCopy().apply {
        links.filter { it[2] == kind }.forEach { (parentKind, key, _, back) ->
            list(parentKind).map { it.asJsonObject }.firstOrNull { parent -> this["id"] in ids(parent[key]) }?.let { add(back, it["id"]) }
        }
        if (kind == "signatures" || kind == "sketches") add("local_image", byId("images", this["image"])?.let { read("images", it) })
        if (kind == "report_fields") links.filter { it[0] == kind && has(it[1]) }.forEach { (_, key, childKind) ->
            val children = ids(this[key]).mapNotNull { byId(childKind, it) }.map { read(childKind, it) }
            add(key, if (this[key].isJsonArray) JsonArray().apply { children.forEach { add(it) } } else children.firstOrNull())
        }
    }

    private fun ids(value: JsonElement?): List<JsonElement> = when {
        value == null || value.isJsonNull -> listOf()
        value.isJsonArray -> value.asJsonArray.toList()
        else -> listOf(value)
    }

    private fun byId(kind: String, id: JsonElement?) = list(kind).map { it.asJsonObject }.firstOrNull { id != null && !id.isJsonNull && it["id"] == id }

    /**
     * An answer's internal assignees are kept as internal_assignees items of their own, one an
     * answer and user, and given back in the answer.
     */
    private fun save(ex: HttpExchange, kind: String, id: Long?, body: JsonObject) {
        val created = store(kind, id, body)
        if (kind == "answers") body.add("internal_assignees", JsonArray().apply {
            ids(body["internal_assignees"]).map { it.asJsonObject }.forEach { assignee ->
                add(JsonObject().apply {
                    add("answerId", body["id"])
                    listOf("user", "name", "deleted").forEach { key -> add(key, assignee[key]) }
                    store("internal_assignees", null, this)
                })
            }
        })
        reply(ex, if (created) 201 else 200, body)
    }

    /**
     * A new object gets the next id, unless it is one already stored (same client key, the same
     * field of the same report, or the same user on the same answer) that the app sends again.
     * Returns whether it is new.
     */
    private fun store(kind: String, id: Long?, body: JsonObject): Boolean {
        val items = list(kind)
        body["image_data"]?.takeIf { it.isJsonPrimitive }?.let {
            val name = "images/${UUID.randomUUID()}.jpg"
            uploads[name] = Base64.getDecoder().decode(it.asString)
            body.addProperty("image", "$host/files/$name")
        }
        body.remove("image_data")
        val existing = items.map { it.asJsonObject }.firstOrNull {
            (id != null && it["id"]?.asLong == id) ||
                    (body.has("client_object_key") && it["client_object_key"] == body["client_object_key"]) ||
                    (kind == "report_fields" && listOf("report", "field", "set_id").all { key -> it[key] == body[key] }) ||
                    (kind == "internal_assignees" && listOf("answerId", "user").all { key -> it[key] == body[key] })
        }
        val newId = existing?.get("id")?.asLong ?: ((items.mapNotNull { it.asJsonObject["id"]?.takeIf { v -> !v.isJsonNull }?.asLong }.maxOrNull() ?: 0) + 1)
        body.addProperty("id", newId)
        if (existing != null) items.remove(existing)
        items.add(body)
        return existing == null
    }

    /**
     * A root is complete once the app says so; the server marks it synchronised.
     */
    private fun synchronize(ex: HttpExchange, body: JsonObject) {
        val kind = body["type"].asString.replace(Regex("(?<=.)([A-Z])"), "_$1").lowercase() + "s"
        val root = list(kind).map { it.asJsonObject }.firstOrNull { it["id"]?.asLong == body["id"]?.asLong }
                ?: return reply(ex, 404, detail("Not found."))
        root.addProperty("synchronised", true)
        list("synchronizations").add(body)
        reply(ex, 200, JsonObject().apply { addProperty("status", "ok") })
    }

    /**
     * Links look like .../projects/<id>/forms/<id>/; anything else is an error of the server's.
     * The project is not checked (a device may lack it: the app then stops at its project list);
     * an unknown form is a 404.
     */
    private fun deepLink(ex: HttpExchange, url: String) {
        val match = Regex("projects/(\\d+)/forms/(\\d+)").find(url) ?: return reply(ex, 500, detail("Unknown link."))
        val (project, form) = match.destructured
        if (list("forms").none { it.asJsonObject["id"].asString == form })
            return reply(ex, 404, detail("Not found."))
        reply(ex, 200, JsonObject().apply { addProperty("project_id", project.toLong()); addProperty("form_id", form.toLong()) })
    }

    private fun file(ex: HttpExchange, name: String) {
        val bytes = uploads[name] ?: File(filesDir, name).takeIf { it.isFile && !name.contains("..") }?.readBytes()
                ?: return reply(ex, 404, detail("Not found."))
        ex.responseHeaders.add("Content-Type", if (name.endsWith(".pdf")) "application/pdf" else "image/jpeg")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun query(ex: HttpExchange): Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun parse(body: String): JsonObject = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject

    private fun detail(text: String) = JsonObject().apply { addProperty("detail", text) }

    private fun reply(ex: HttpExchange, code: Int, json: JsonElement?) {
        val bytes = gson.toJson(json ?: JsonObject()).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
