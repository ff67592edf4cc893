/*
 * Lists the four permission values with their wire numbers and gives an adapter that maps a number
 * back to a constant, with NONE (0) as the proto3 default.
 */
package socket.preset

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class StreamPermissionType(
  override val `value`: Int
) : WireEnum {
  STREAM_PERMISSION_TYPE_NONE(0),

  STREAM_PERMISSION_TYPE_ALLOWED(1),

  STREAM_PERMISSION_TYPE_NOT_ALLOWED(2),

  STREAM_PERMISSION_TYPE_CAN_REQUEST(3),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StreamPermissionType> = object :
        EnumAdapter<StreamPermissionType>(StreamPermissionType::class, Syntax.PROTO_3, STREAM_PERMISSION_TYPE_NONE /* 0 */) {
      public override fun fromValue(`value`: Int): StreamPermissionType? = StreamPermissionType.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): StreamPermissionType? = when (value) {
      0 -> STREAM_PERMISSION_TYPE_NONE
      1 -> STREAM_PERMISSION_TYPE_ALLOWED
      2 -> STREAM_PERMISSION_TYPE_NOT_ALLOWED
      3 -> STREAM_PERMISSION_TYPE_CAN_REQUEST
      else -> null
    }
  }
}
