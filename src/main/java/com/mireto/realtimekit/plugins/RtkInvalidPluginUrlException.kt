package com.mireto.realtimekit.plugins

/**
 * Thrown when an [RtkClientPluginConfig] is constructed with a `url` whose scheme is not
 * `https://` or `http://`. Fails fast at construction time so the misconfiguration surfaces early.
 */
public class RtkInvalidPluginUrlException(
    url: String,
) : Exception(
        "RtkClientPluginConfig.url must use the https:// or http:// scheme, got: $url",
    )
