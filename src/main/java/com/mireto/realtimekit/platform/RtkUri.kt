/*
 * Wraps an Android Uri in a platform type, exposed as inner.
 */
package com.mireto.realtimekit.platform

import android.net.Uri

class RtkUri(
    val inner: Uri,
)
