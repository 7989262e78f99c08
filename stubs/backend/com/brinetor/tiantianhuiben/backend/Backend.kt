// Stand-in for the app's backend server (see the class comment below).
package com.brinetor.tiantianhuiben.backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's backend server, which can't be had here: a local HTTP server (okhttp's
 * MockWebServer) that answers each request by its `mod` and `do` with the JSON given to it for that
 * pair, serves files given by path (images, dock icons), and records every request.
 * `mod`/`do` are read from the query, from the multipart parts, or from the JSON of the form field
 * `android` (saveCartStore). A pair with no answer gets HTTP 404, which the app shows as a network
 * error. [start] points the app at it through the setting that Constant.IP reads.
 */
object Backend {
    /** One request as the app sent it: every query parameter, text part and form field by name. */
    class Call(val method: String, val path: String, val params: Map<String, List<String>>,
               val files: Map<String, Int>) {
        val mod get() = param("mod")
        val doName get() = param("do")
        fun param(name: String): String? = params[name]?.firstOrNull()
        override fun toString() = "$method $path $params files=$files"
    }

    private val server = MockWebServer()
    private val answers = ConcurrentHashMap<String, String>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    val calls = CopyOnWriteArrayList<Call>()
    private var started = false

    /** Starts once, and sets the system property "backend.host" to this server's host:port. */
    @Synchronized
    fun start(): String {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = answer(request)
            }
            java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
            server.start()
            System.setProperty("backend.host", "${server.hostName}:${server.port}")
            started = true
        }
        return "http://${server.hostName}:${server.port}"
    }

    /** Forgets every answer, file and recorded call. */
    fun reset() {
        answers.clear()
        files.clear()
        calls.clear()
    }

    /** The JSON to answer for `mod`/`do`, until [reset] or another answer for the pair. */
    fun answer(mod: String, doName: String, json: String) {
        answers["$mod/$doName"] = json
    }

    /** Serves [bytes] at [path] (e.g. "/img/a.png"); returns its full URL. */
    fun file(path: String, bytes: ByteArray): String {
        files[path] = bytes
        return start() + path
    }

    /** The calls recorded for `mod`/`do`, oldest first. */
    fun calls(mod: String, doName: String) = calls.filter { it.mod == mod && it.doName == doName }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val params = LinkedHashMap<String, MutableList<String>>()
        val parts = HashMap<String, Int>()
        for (name in url.queryParameterNames()) params.getOrPut(name) { ArrayList() }.addAll(url.queryParameterValues(name).map { it ?: "" })
        val type = request.getHeader("Content-Type") ?: ""
        val body = request.body.readByteArray()
        if (type.startsWith("multipart/")) {
            readParts(body, type.substringAfter("boundary=").trim('"'), params, parts)
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (pair in String(body).split('&').filter { it.isNotEmpty() }) {
                val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                val value = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
                params.getOrPut(name) { ArrayList() }.add(value)
                if (name == "android") {
                    val json = JSONObject(value)
                    for (key in json.keys()) params.getOrPut(key) { ArrayList() }.add(json.get(key).toString())
                }
            }
        }
        val call = Call(request.method ?: "", url.encodedPath(), params, parts)
        calls.add(call)
        files[url.encodedPath()]?.let { return MockResponse().setBody(Buffer().write(it)) }
        val json = answers["${call.mod}/${call.doName}"] ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json)
    }

    /** Text parts go into [params]; file parts (those with a filename) into [files] by size. */
    private fun readParts(body: ByteArray, boundary: String, params: MutableMap<String, MutableList<String>>,
                          files: MutableMap<String, Int>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (chunk in text.split("--$boundary")) {
            val headerEnd = chunk.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = chunk.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val value = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
            if (headers.contains("filename=")) files[name] = value.length
            else params.getOrPut(name) { ArrayList() }.add(String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
        }
    }
}
