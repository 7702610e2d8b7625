/*
 * Posts diagnostic records as JSON to a remote logging endpoint without waiting for the outcome or
 * reporting it. Each LogRecord carries device, OS and app build details captured when the record
 * is created, plus any fields a subclass adds. Gson takes the JSON keys from the SerializedName
 * values.
 */
package com.elrilix.whitelabel.util

import android.os.Build
import com.elrilix.whitelabel.BuildConfig
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.schedulers.Schedulers

class FirebaseLogger {
    private val okHttp = OkHttpClient.Builder().build()
    private val logScheduler = Schedulers.from(Executors.newFixedThreadPool(3))
    private val gson = Gson()

    open class LogRecord {
        @SerializedName("OS Version")
        val osVersion = Build.VERSION.SDK_INT

        @SerializedName("Manufacturer")
        val manufacturer = Build.MANUFACTURER!!

        @SerializedName("Model")
        val model = Build.MODEL!!

        @SerializedName("Timestamp")
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(System.currentTimeMillis())

        @SerializedName("App Version Code")
        val appVersionCode = BuildConfig.VERSION_CODE

        @SerializedName("App Version Name")
        val appVersionName = BuildConfig.VERSION_NAME

        @SerializedName("App ID")
        val appId = "com.example.healthcarerisk"
    }

    fun log(endpoint: String, record: FirebaseLogger.LogRecord) {
        observableFromBlock {
            val body = gson.toJson(record).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val req = Request.Builder().url("https://logging.example/$endpoint").post(body).build()
            // The response is closed unread to free the connection, and the empty subscribe
            // handlers ignore both success and failure.
            okHttp.newCall(req).execute().close()
        }
            .observeOn(logScheduler)
            .subscribe({ }, { })
    }
}
