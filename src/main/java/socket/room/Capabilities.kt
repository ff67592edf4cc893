/*
 * Lists three Capabilities constants with their proto3 wire numbers, and supplies an adapter and
 * number lookup for decoding them, with CAPABILITIES_HIVE (0) as the identity value.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class Capabilities(
  override val value: Int
) : WireEnum {
  CAPABILITIES_HIVE(0),

  CAPABILITIES_CHAT(1),

  CAPABILITIES_PING(2),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Capabilities> = object : EnumAdapter<Capabilities>(
      Capabilities::class, 
      Syntax.PROTO_3, 
      CAPABILITIES_HIVE
    ) {
      override fun fromValue(value: Int): Capabilities? = Capabilities.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): Capabilities? = when (value) {
      0 -> CAPABILITIES_HIVE
      1 -> CAPABILITIES_CHAT
      2 -> CAPABILITIES_PING
      else -> null
    }
  }
}
