/*
 * Maps the three message kinds to wire numbers 0 to 2, with ACTION as the proto3 default.
 * fromValue returns null for any other number, and the EnumAdapter reports that by throwing
 * EnumConstantNotFoundException while decoding.
 */
package bridge

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class BridgeMessageType(
  override val `value`: Int,
) : WireEnum {
  ACTION(0),
  RESPONSE(1),
  EVENT(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BridgeMessageType> = object : EnumAdapter<BridgeMessageType>(
      BridgeMessageType::class, 
      Syntax.PROTO_3, 
      BridgeMessageType.ACTION
    ) {
      public override fun fromValue(`value`: Int): BridgeMessageType? = BridgeMessageType.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): BridgeMessageType? = when (value) {
      0 -> ACTION
      1 -> RESPONSE
      2 -> EVENT
      else -> null
    }
  }
}
