package com.mireto.realtimekit.internal.sockrates

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Configuration for the Sockrates WebSocket client.
 *
 * @property pingTimeout The time to wait for a pong response from the server after sending a ping.
 * @property responseTimeout The time to wait for any message from the server.
 * @property maxReconnectionAttempts The maximum number of times to attempt to reconnect.
 * @property disconnectOnPingTimeout Whether to disconnect if a ping times out.
 * @property autoReconnect Whether to automatically attempt to reconnect on disconnection.
 * @property retryConnectionOnFailure Whether to retry connecting if the initial connection fails.
 * @property clientInitiatedPings Whether the client should send pings to the server on a regular interval.
 * @property clientInitiatedPingInterval The interval at which the client should send pings to the server.
 */
data class SockratesConfiguration(
  val pingTimeout: Duration = 30.seconds,
  val responseTimeout: Duration = 20.seconds,
  val maxReconnectionAttempts: Int = 10,
  val disconnectOnPingTimeout: Boolean = true,
  val autoReconnect: Boolean = true,
  val retryConnectionOnFailure: Boolean = false,
  val clientInitiatedPings: Boolean = false,
  val clientInitiatedPingInterval: Duration = 30.seconds,
)
