/*
 * Lists the stage states with fixed protobuf numbers 0 to 4 and maps numbers back to constants,
 * both directly through fromValue and through ADAPTER, which is built with STAGE_TYPE_UNSPECIFIED
 * as its default.
 */
package socket.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class StageType(override val `value`: Int) : WireEnum {
  STAGE_TYPE_UNSPECIFIED(0),
  STAGE_TYPE_ON_STAGE(1),
  STAGE_TYPE_APPROVED_STAGE(2),
  STAGE_TYPE_REQUESTED_STAGE(3),
  STAGE_TYPE_OFF_STAGE(4),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StageType> = object : EnumAdapter<StageType>(
      StageType::class, 
      Syntax.PROTO_3, 
      STAGE_TYPE_UNSPECIFIED
    ) {
      // Delegates to the companion's fromValue so the adapter and direct callers share one
      // mapping.
      override fun fromValue(`value`: Int) = StageType.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): StageType? = when (value) {
      0 -> STAGE_TYPE_UNSPECIFIED
      1 -> STAGE_TYPE_ON_STAGE
      2 -> STAGE_TYPE_APPROVED_STAGE
      3 -> STAGE_TYPE_REQUESTED_STAGE
      4 -> STAGE_TYPE_OFF_STAGE
      else -> null
    }
  }
}
