/*
 * Maps the stream kinds to their wire numbers 0 and 1. The adapter treats STREAM_KIND_WEBCAM as
 * the proto3 default and relies on fromValue, which returns null for any other number, and that
 * null makes decoding throw EnumConstantNotFoundException.
 */
package belsano.stream

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class StreamKind(
  override val value: Int,
) : WireEnum {
  STREAM_KIND_WEBCAM(0),
  STREAM_KIND_SCREEN_SHARE(1),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StreamKind> = object : EnumAdapter<StreamKind>(
      StreamKind::class, 
      Syntax.PROTO_3, 
      STREAM_KIND_WEBCAM
    ) {
      override fun fromValue(value: Int): StreamKind? = StreamKind.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): StreamKind? = when (value) {
      0 -> STREAM_KIND_WEBCAM
      1 -> STREAM_KIND_SCREEN_SHARE
      else -> null
    }
  }
}
