/*
 * Holds feature settings decoded from JSON through kotlinx.serialization.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class FeaturesData(
  @JsonNames("logrocket")
  val logrocket: FeaturesOrganizationModelWrapper?,
  @JsonNames("lr2")
  val newCallstatsOrganization: List<FeaturesOrganizationModelWrapper>?,
)
