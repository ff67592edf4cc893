package com.mireto.realtimekit.plugins

/**
 * Public configuration of a client plugin.
 */
public class RtkClientPluginConfig @Throws(RtkInvalidPluginUrlException::class) constructor(
    public val id: String,
    public val name: String,
    /** Icon name of the plugin. */
    public val icon: String,
    /** WebView URL for the plugin. MUST use https:// or http://. */
    public val url: String,
    public val permissions: RtkClientPluginPermissions,
) {
    init {
        // Validate the URL scheme: only `https://` and `http://` are accepted, anything else
        // fails fast at construction time. The check is case-insensitive on the scheme.
        val lowered = url.lowercase()
        if (!lowered.startsWith("https://") && !lowered.startsWith("http://")) {
            throw RtkInvalidPluginUrlException(url)
        }
    }

    /**
     * Equality covers all five fields. Permissions compares by its two flags.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RtkClientPluginConfig) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (icon != other.icon) return false
        if (url != other.url) return false
        if (permissions != other.permissions) return false
        return true
    }

    public override fun hashCode(): Int {
        // The hash uses the same fields as equals with a multiplier of 31, so equal configs hash
        // equally.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + permissions.hashCode()
        return result
    }

    public override fun toString(): String =
        "RtkClientPluginConfig(id=$id, name=$name, icon=$icon, url=$url, permissions=$permissions)"
}
