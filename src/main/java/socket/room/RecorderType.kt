/*
 * Maps the recorder kinds NONE, RECORDER and LIVESTREAMER to the proto3 numbers 0, 1 and 2.
 * ADAPTER reads and writes them with NONE as the identity value, and fromValue gives null for any
 * other number.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.JvmStatic

public enum class RecorderType(
  override val `value`: Int,
) : WireEnum {
  NONE(0),
  RECORDER(1),
  LIVESTREAMER(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RecorderType> = object : EnumAdapter<RecorderType>(
      RecorderType::class, 
      PROTO_3, 
      RecorderType.NONE
    ) {
      override fun fromValue(`value`: Int): RecorderType? = RecorderType.fromValue(`value`)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): RecorderType? = when (`value`) {
      0 -> NONE
      1 -> RECORDER
      2 -> LIVESTREAMER
      else -> null
    }
  }
}
