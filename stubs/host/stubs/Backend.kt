// Stand-in for the maker's backend (API, sign-in and the help page), on this machine: plain JVM, started
// in-process by the tests and the start launcher on the port that ApiConstants.GOLINK_URL names.
// It decrypts each request's fields, checks the token, serves the nodes of backend.json and keeps what
// the app uploads (node 13 has no address: a node that doesn't answer a ping). Its user is unpaid
// (expired) unless a test sets paid. Sign-in is a plain stand-in: confirm(code) stands for the phone
// that scanned the login code.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalmetia.tun.network.ApiConstants
import com.jalmetia.tun.utils.ConstantUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class Backend : Closeable {
    private val data = Gson().fromJson(File("stubs/host/backend.json").readText(), JsonObject::class.java)
    private val nodes = data.getAsJsonArray("nodes").map { it.asJsonObject }
    private val confirmed = mutableMapOf<String, String>() // login code -> token
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", URI(ApiConstants.GOLINK_URL).port), 0)
    var paid = false

    // every API request, path without "api/" and its decrypted fields, in order
    val requests = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    init {
        server.createContext("/") { exchange ->
            try { handle(exchange) } finally { exchange.close() }
        }
        server.start()
    }

    fun confirm(code: String) {
        confirmed[code] = UUID.randomUUID().toString()
    }

    fun fields(path: String) = requests.last { it.first == path }.second

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        if (path == "help") {
            return reply(exchange, "text/html", "<html><body><h1>JalmeTia</h1><p>${exchange.requestURI.query}</p></body></html>")
        }
        val body = exchange.requestBody.bufferedReader().readText()
        val fields = body.split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            name to decrypt(ConstantUtil().GOLINKENCRYKEY, URLDecoder.decode(value, "UTF-8"))
        }.toMutableMap()
        val name = path.removePrefix("api/")
        if (name == "log/success") {
            // the app sends the node address as the backend handed it out
            fields["proxy_ip"] = decrypt(ConstantUtil().GOLINKSERVERYKEY, URLDecoder.decode(body.substringAfter("proxy_ip=").substringBefore("&"), "UTF-8"))
        }
        requests += name to fields
        val answer = when {
            name == "login/state" -> loginState(fields["code"], exchange.remoteAddress.address.hostAddress)
            name == "user/offline" -> mapOf("code" to 200, "msg" to "ok")
            fields["token"] !in confirmed.values -> mapOf("code" to 401, "msg" to "登录已失效，请重新扫码登录")
            name == "node/list" -> mapOf("code" to 200, "msg" to "ok", "data" to mapOf("node_list" to nodes.map {
                mapOf("id" to it["id"].asString, "server_name" to it["server_name"].asString,
                    "server_name_en" to it["server_name_en"].asString, "region" to it["region"].asString,
                    "server_ip" to encrypt("flQd*Y@YcW", it["ip"].asString), "type" to it["type"].asString,
                    "extra_type" to it["extra_type"].asString)
            }))
            name == "connect/condition" -> condition(nodes.find { it["id"].asString == fields["server_id"] })
            name == "node/info" -> nodeInfo(nodes.find { it["id"].asString == fields["server_id"] })
            else -> mapOf("code" to 200, "msg" to "ok")
        }
        reply(exchange, "application/json", Gson().toJson(answer))
    }

    private fun loginState(code: String?, clientIp: String): Map<String, Any> {
        val token = confirmed[code] ?: return mapOf("code" to 202, "msg" to "等待手机扫码确认")
        val day = 24 * 3600 * 1000L
        val user = data.getAsJsonObject("account").deepCopy().apply {
            addProperty("is_expired", if (paid) 0 else 1)
            addProperty("expire_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Date(System.currentTimeMillis() + if (paid) 30 * day else -day)))
            addProperty("client_ip", clientIp)
        }
        return mapOf("code" to 200, "msg" to "ok", "data" to mapOf("user" to user, "token" to token))
    }

    private fun condition(node: JsonObject?): Map<String, Any> = when {
        node == null -> mapOf("code" to 404, "msg" to "线路不存在")
        node["extra_type"].asString in listOf("1", "2") && !paid -> mapOf("code" to -4, "msg" to "会员已过期，请续费后使用会员线路")
        else -> mapOf("code" to 200, "msg" to "ok")
    }

    private fun nodeInfo(node: JsonObject?): Map<String, Any> {
        node ?: return mapOf("code" to 404, "msg" to "线路不存在")
        val key = ConstantUtil().GOLINKSERVERYKEY
        return mapOf("code" to 200, "msg" to "ok", "data" to listOf(node.deepCopy().apply {
            addProperty("server_ip", encrypt(key, node["ip"].asString))
            addProperty("port2", encrypt(key, node["port"].asString))
            remove("ip")
            remove("port")
        }))
    }

    private fun reply(exchange: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // the request scheme: each character XORed with every key character, two hex digits a character
    private fun encrypt(key: String, text: String) =
        text.map { c -> "%02X".format(key.fold(c.code) { v, k -> v xor k.code }) }.joinToString("")

    private fun decrypt(key: String, text: String) =
        text.chunked(2).map { h -> key.fold(h.toIntOrNull(16) ?: 0) { v, k -> v xor k.code }.toChar() }.joinToString("")
}
