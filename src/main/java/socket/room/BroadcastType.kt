/*
 * Lists the two BroadcastType constants with their wire numbers and supplies the adapter and
 * number lookup that BroadcastMessage uses for tag 5.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class BroadcastType(
  override val value: Int
) : WireEnum {
  BROADCAST_TYPE_PEERS(0),

  BROADCAST_TYPE_ROOMS(1),
  ;

  companion object {
    /**
     * BROADCAST_TYPE_PEERS, number 0, is passed as the identity value, and lookups go to
     * fromValue.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<BroadcastType> = object : EnumAdapter<BroadcastType>(
      BroadcastType::class, 
      Syntax.PROTO_3, 
      BROADCAST_TYPE_PEERS
    ) {
      override fun fromValue(value: Int): BroadcastType? = BroadcastType.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): BroadcastType? = when (value) {
      0 -> BROADCAST_TYPE_PEERS
      1 -> BROADCAST_TYPE_ROOMS
      else -> null
    }
  }
}
