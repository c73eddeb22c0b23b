package lib.shared.app.network

import com.bridafen.launcher.App
import com.bridafen.launcher.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** A request for the time server's clock; a null url asks the server of the app's settings. */
class TimeRequest(val url: String?)

/** The time server's answer: its clock in milliseconds. */
class TimeResponse(val stime: Long)

object TimeApi {
    const val TIMEOUT_MILLIS = 5000

    /** Returns null when the server can't be reached or answers badly. */
    fun fetch(request: TimeRequest): TimeResponse? = try {
        val url = request.url ?: App.instance.appContext().getString(R.string.time_server_url)
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) null
            else TimeResponse(JSONObject(connection.inputStream.bufferedReader().readText()).getLong("stime"))
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}
