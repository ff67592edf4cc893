/*
 * Carries an activity result code and optional Intent, which RtkPlugin.uploadFile hands to the
 * plugin's WebView.
 */
package com.mireto.realtimekit.plugins

import android.content.Intent

/**
 * The Intent may be omitted and defaults to null.
 */
data class RtkPluginFile(val resultCode: Int, val data: Intent? = null)
