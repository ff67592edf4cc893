/*
 * Holds a decoded FeaturesOrganizationModel, which may be null, and an optional config string.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding also accepts the JSON key "if" for wrapper.
 */
@Serializable
internal data class FeaturesOrganizationModelWrapper(@JsonNames("if") val wrapper: FeaturesOrganizationModel?, @JsonNames("config") val config: String? = null)
