/*
 * Pairs an ingestion server address with a stream key, both required strings.
 */
package com.mireto.realtimekit.livestream

class LivestreamIngestionCredentials(val ingestionServer: String, val streamKey: String)
