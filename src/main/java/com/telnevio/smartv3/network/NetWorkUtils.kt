/*
 * Runs each backend call or download on a fresh thread with HttpURLConnection and parses JSON with
 * one shared Gson. Every callback is posted through a main-looper Handler. get and post build the
 * URL from the API_BASE_URL stored in MyPreference.user and both go through request. That method
 * turns any non-200 status, I/O failure or parse failure into onFailure with the exception text.
 * download streams to a file and reports progress, then the path, or an error after deleting the
 * partial file.
 */
package com.telnevio.smartv3.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.util.MyPreference
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Backend requests and downloads. Work runs on a background thread and every answer arrives on
 * the main thread.
 */
object NetWorkUtils {
    /**
     * Posting through this handler is what puts every callback on the main thread, whichever
     * worker thread produced it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mGson = Gson()

    /** GETs {API_BASE_URL}/[path]?[params] and reads the JSON answer as [clazz]. */
    fun <T> get(path: String, params: Map<String, String>, clazz: Class<T>, callback: GlobalHttpCallback<T>) {
        // Only values are URL-encoded; keys go in as they are. {"name": "R4 Pro"} gives
        // "name=R4+Pro", and an empty map leaves the URL ending in "?".
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        request("GET", "${MyPreference.user.getString("API_BASE_URL")}/$path?$query", null, clazz, callback)
    }

    /** POSTs [body] as JSON to {API_BASE_URL}/[path] and reads the JSON answer as [clazz]. */
    fun <T> post(path: String, body: Any, clazz: Class<T>, callback: GlobalHttpCallback<T>) {
        request("POST", "${MyPreference.user.getString("API_BASE_URL")}/$path", mGson.toJson(body), clazz, callback)
    }

    private fun <T> request(method: String, url: String, body: String?, clazz: Class<T>, callback: GlobalHttpCallback<T>) {
        thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method
                    if (body != null) {
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                        // toByteArray encodes as UTF-8, which matches the declared charset.
                        connection.outputStream.use { it.write(body.toByteArray()) }
                    }
                    // Only 200 counts as success; any other status becomes an IOException and goes
                    // through the same catch as network errors.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP ${connection.responseCode}")
                    }
                    // The whole body is read into one string before Gson maps it to clazz.
                    val result = mGson.fromJson(connection.inputStream.bufferedReader().use { it.readText() }, clazz)
                    mHandler.post { callback.onSuccess(result) }
                } finally {
                    // The connection is disconnected whether parsing succeeds or throws, and the
                    // exception then still reaches the outer catch.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // The error text is the exception's toString, so it holds the class name and
                // message.
                mHandler.post { callback.onFailure(e.toString()) }
            }
        }
    }

    /**
     * Downloads [url] to [dir]/[name], reporting progress 0–100, then the file's path; a failed
     * download leaves no file and reports an error.
     */
    fun download(url: String, dir: String, name: String, callback: HttpProgressCallback<String>) {
        thread {
            val file = File(dir, name)
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP ${connection.responseCode}")
                    }
                    // The total is -1 when the server sends no length. Progress then stays at 0
                    // until the final 100.
                    val total = connection.contentLengthLong
                    var done = 0L
                    // Starting at -1 makes the first computed value, even 0, always get posted
                    // once.
                    var last = -1
                    // The folder is created before the file is opened, so a missing dir does not
                    // fail the write.
                    File(dir).mkdirs()
                    connection.inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val count = input.read(buffer)
                                if (count < 0) break
                                output.write(buffer, 0, count)
                                done += count
                                // Example with total 20000 and full 8192-byte reads: 8192 gives
                                // 40, 16384 gives 81 and 20000 gives 100. Multiplying before
                                // dividing keeps small percentages from rounding to 0.
                                val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                // Only changes are posted, so a large file makes at most 101
                                // progress posts instead of one per read.
                                if (progress != last) {
                                    last = progress
                                    mHandler.post { callback.handleProgress(progress) }
                                }
                            }
                        }
                    }
                    // This guarantees a final 100, which matters when the length was unknown or
                    // the byte count fell short.
                    if (last != 100) mHandler.post { callback.handleProgress(100) }
                    // The path is posted after the output stream has closed, so the file is
                    // complete when the callback reads it.
                    mHandler.post { callback.handleResponse(file.path) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // The file is deleted whether or not the stream ever created it.
                file.delete()
                mHandler.post { callback.handleError(e.toString()) }
            }
        }
    }
}
