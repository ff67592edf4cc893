package media

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@javax.annotation.Generated(
  value = ["com.squareup.wire.internal.kotlin.KotlinGenerator"],
  comments = "Proto source: media/common.proto",
)
enum class Target(
  override val `value`: Int,
) : WireEnum {
  PUBLISHER(0),
  SUBSCRIBER(1),
  ;

  companion object {
    @JvmStatic
    fun fromValue(`value`: Int): Target? = when (value) {
      0 -> PUBLISHER
      1 -> SUBSCRIBER
      else -> null
    }

    @JvmField
    val ADAPTER: ProtoAdapter<Target> = object : EnumAdapter<Target>(
      Target::class, 
      Syntax.PROTO_3, 
      PUBLISHER
    ) {
      override fun fromValue(`value`: Int): Target? = Target.fromValue(value)
    }
  }
}
