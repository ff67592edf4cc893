package com.mireto.realtimekit.plugins

/**
 * Per-plugin authorization flags.
 *
 * [canActivate] gates `activatePlugin`.
 * [canDeactivate] gates `deactivatePlugin`; the user who activated a plugin may deactivate it regardless.
 */
public class RtkClientPluginPermissions(
    public val canActivate: Boolean,
    public val canDeactivate: Boolean,
) {
    /**
     * This gives value equality on both flags, which RtkClientPluginConfig.equals relies on.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RtkClientPluginPermissions) return false
        if (canActivate != other.canActivate) return false
        if (canDeactivate != other.canDeactivate) return false
        return true
    }

    public override fun hashCode(): Int {
        // Boolean hash codes are 1231 for true and 1237 for false, so (true, false) gives 31 *
        // 1231 + 1237 = 39398.
        var result = canActivate.hashCode()
        result = 31 * result + canDeactivate.hashCode()
        return result
    }

    public override fun toString(): String =
        "RtkClientPluginPermissions(canActivate=$canActivate, canDeactivate=$canDeactivate)"
}
