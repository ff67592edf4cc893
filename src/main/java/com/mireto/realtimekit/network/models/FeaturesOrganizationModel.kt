/*
 * Serializable model holding a nullable list of organization strings decoded from JSON.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class FeaturesOrganizationModel(
  val organization: List<String>?,
)
