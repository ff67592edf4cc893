/*
 * Holds what is needed to join a meeting: an auth token kept private behind a getter, audio and
 * video flags, a base domain and client plugin configs. The secondary constructors fill in the
 * default domain and an empty plugin list, and fromMap builds an instance from a loosely typed
 * map.
 */
package com.mireto.realtimekit.models

import com.mireto.realtimekit.plugins.RtkClientPluginConfig
import com.mireto.realtimekit.plugins.RtkClientPluginPermissions
import com.mireto.realtimekit.plugins.RtkInvalidPluginUrlException

class RtkMeetingInfo(
  private val authToken: String,
  val enableAudio: Boolean = true,
  val enableVideo: Boolean = true,
  val baseDomain: String,
  val plugins: List<RtkClientPluginConfig> = listOf(),
) {

  /**
   * Omitting baseDomain here selects DEFAULT_BASE_DOMAIN; no plugins are attached.
   */
  constructor(
    authToken: String,
    enableAudio: Boolean = true,
    enableVideo: Boolean = true,
  ) : this(authToken, enableAudio, enableVideo, DEFAULT_BASE_DOMAIN, emptyList())

  constructor(
    authToken: String,
    enableAudio: Boolean = true,
    enableVideo: Boolean = true,
    baseDomain: String = DEFAULT_BASE_DOMAIN,
  ) : this(authToken, enableAudio, enableVideo, baseDomain, emptyList())

  fun getAuthToken(): String {
    return authToken
  }
  
  companion object {

    private const val DEFAULT_BASE_DOMAIN = "realtime.mireto.com"

    /**
     * Plugin parsing is lenient but the top-level fields are not: authToken, enableAudio,
     * enableVideo and baseDomain must all be present with the right types, or the hard casts below
     * throw.
     */
    @Throws(RtkInvalidPluginUrlException::class)
    fun fromMap(map: Map<String, Any>): RtkMeetingInfo {
      // Plugin entries missing id, name, icon or url are skipped
      val plugins = (map["plugins"] as? List<*>)?.mapNotNull {
        // Entries that are not maps are dropped the same way as incomplete ones.
        val pluginMap = it as? Map<*, *> ?: return@mapNotNull null

        // A missing permissions map, or a non-Boolean flag, yields false; for example
        // {"canActivate": true} gives canActivate = true and canDeactivate = false.
        val permsMap = pluginMap["permissions"] as? Map<*, *>
        RtkClientPluginConfig(
          id = pluginMap["id"] as? String ?: return@mapNotNull null,
          name = pluginMap["name"] as? String ?: return@mapNotNull null,
          icon = pluginMap["icon"] as? String ?: return@mapNotNull null,
          url = pluginMap["url"] as? String ?: return@mapNotNull null,
          permissions = RtkClientPluginPermissions(
            canActivate = permsMap?.get("canActivate") as? Boolean ?: false,
            canDeactivate = permsMap?.get("canDeactivate") as? Boolean ?: false
          )
        )

      } ?: emptyList()

      return RtkMeetingInfo(
        authToken = map["authToken"] as String,
        enableAudio = map["enableAudio"] as Boolean,
        enableVideo = map["enableVideo"] as Boolean,
        baseDomain = map["baseDomain"] as String,
        plugins = plugins,
      )
    }
  }
}
