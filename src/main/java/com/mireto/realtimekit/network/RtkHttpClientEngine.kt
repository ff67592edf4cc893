/*
 * Builds Ktor HTTP clients that all run on one shared OkHttp client and connection pool held by
 * this instance, so every client created from the same instance reuses pooled connections until
 * evictConnectionPool drops the idle ones.
 */
package com.mireto.realtimekit.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class RtkHttpClientEngine {
    /**
     * Keeps up to five idle connections, and closes each one after it has been idle for five
     * minutes.
     */
    private val connectionPool = ConnectionPool(
        maxIdleConnections = 5,
        keepAliveDuration = 5,
        timeUnit = TimeUnit.MINUTES
    )

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectionPool(connectionPool)
        .retryOnConnectionFailure(true)
        .build()

    fun createHttpClient(block: HttpClientConfig<*>.() -> Unit): HttpClient {
        return HttpClient(OkHttp) {
            engine {
                preconfigured = okHttpClient
            }
            // Runs after the engine setup, so the caller's configuration is applied on top of the
            // shared OkHttp client.
            block()
        }
    }

    fun evictConnectionPool() {
        // Closes the pool's idle connections, so later requests from any client built here open
        // new ones.
        connectionPool.evictAll()
    }
}
