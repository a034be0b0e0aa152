// Stand-in for the app's backend (the server under the API_BASE_URL setting), for tests and tries
// on this machine: a small HTTP server on a free loopback port that answers from the files of the
// folder it is given. It runs on the JVM only (com.sun.net.httpserver), not on Android.
//   GET  /firmware/latest?prototype=P&… -> firmware/latest/P.json  (a FirmwareVersion)
//   GET  /language/list?prototype=P&…   -> language/list/P.json    (an array of ExtraPackageData)
//   GET  /watchface/info?prototype=P&…  -> watchface/info/P.json   (a WatchFace)
//   POST /device/info {"prototype":P,…} -> device/info/P.json      (a WatchFace)
//   GET  /files/x                       -> files/x, the file itself
// "{base}" in a JSON answer becomes the server's base URL, so answers can point at its files. A
// missing file answers 404.
package com.telnevio.backend

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class BackendStub(private val mRoot: File) {

    /** [mParams] holds the query, or a POST's JSON fields. */
    data class Request(val mMethod: String, val mPath: String, val mParams: Map<String, String>)

    /** What the app asked, oldest first. */
    val mRequests: MutableList<Request> = CopyOnWriteArrayList()

    private val mServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The URL to store in the API_BASE_URL setting. */
    val mBaseUrl: String get() = "http://127.0.0.1:${mServer.address.port}"

    fun start(): BackendStub {
        mServer.createContext("/") { handle(it) }
        mServer.start()
        return this
    }

    fun stop() = mServer.stop(0)

    private fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path.trim('/')
        val params = if (it.requestMethod == "POST") {
            val body = it.requestBody.bufferedReader().use { reader -> reader.readText() }
            JsonParser.parseString(body).asJsonObject.entrySet().associate { e -> e.key to e.value.asString }
        } else {
            (it.requestURI.rawQuery ?: "").split('&').filter { p -> p.isNotEmpty() }.associate { p ->
                val pair = p.split('=', limit = 2).map { s -> URLDecoder.decode(s, "UTF-8") }
                pair[0] to pair.getOrElse(1) { "" }
            }
        }
        mRequests.add(Request(it.requestMethod, path, params))

        val file = if (path.startsWith("files/")) File(mRoot, path) else File(mRoot, "$path/${params["prototype"]}.json")
        if (!file.isFile) {
            it.sendResponseHeaders(404, -1)
            return@use
        }
        val bytes = if (path.startsWith("files/")) {
            file.readBytes()
        } else {
            it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            file.readText().replace("{base}", mBaseUrl).toByteArray()
        }
        it.sendResponseHeaders(200, bytes.size.toLong())
        it.responseBody.write(bytes)
    }
}
