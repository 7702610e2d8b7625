/*
 * Adds JSON content-type and token authorization headers to each outgoing request, then inspects
 * the response before returning it unchanged. For 400, 401 and 403 responses it sends the body,
 * the status code and a non-fatal exception to Crashlytics. It also forces a logout when the error
 * body says the user is inactive or deleted.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LogOutReason
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(val accountManager: AccountManager) : Interceptor {
    companion object {
        private const val STATUS_CODE_KEY = "statusCode"
        /**
         * The body is logged in pieces of this many characters, so a 25,000-character body gives
         * three log calls of 10,000, 10,000 and 5,000.
         */
        private const val RESPONSE_CHUNK_SIZE = 10_000
    }

    /**
     * The message carries the status code, so a 401 is recorded as "NetworkException: 401".
     */
    class NetworkException(code: Int) : Exception("NetworkException: $code")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = request(chain)
        return response(chain, request)
    }

    private val logger: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    private fun request(chain: Interceptor.Chain): Request {
        val builder = chain.request().newBuilder()
        builder.addHeader("Content-Type", "application/json")

        // addHeader appends rather than replaces, so removing first leaves exactly one
        // Authorization header; with no token the caller's headers pass through untouched.
        accountManager.token?.let {
            builder.removeHeader("Authorization")
            builder.addHeader("Authorization", "Token $it")
        }

        return builder.build()
    }

    private fun response(chain: Interceptor.Chain, request: Request): Response {
        val response = chain.proceed(request)
        when (response.code) {
            400, 401, 403 -> {
                // peekBody buffers a copy without consuming the body, so callers can still read
                // the response; Long.MAX_VALUE lets the whole body be copied.
                response.peekBody(Long.MAX_VALUE).string().apply {
                    log(response.code, this)
                    // The server reports a disabled account in the error body
                    if (contains("User inactive or deleted")) {
                        accountManager.logOut(LogOutReason.FORCED)
                    }
                }
            }
        }

        return response
    }

    /**
     * The exception is recorded last, so it is reported with the body lines and status key set
     * just before it.
     */
    private fun log(responseCode: Int, responseBody: String) {
        logResponseBody(responseBody)
        logStatusCode(responseCode)
        recordNetworkException(responseCode)
    }

    private fun recordNetworkException(code: Int) {
        val exception = NetworkException(code)
        logger.recordException(exception)
    }

    private fun logStatusCode(code: Int) {
        logger.setCustomKey(STATUS_CODE_KEY, code)
    }

    private fun logResponseBody(rawResponseBody: String?) {
        val chunkedLines = rawResponseBody?.chunked(RESPONSE_CHUNK_SIZE)
        chunkedLines?.forEach { logLine -> logger.log(logLine) }
    }
}
