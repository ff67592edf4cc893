/*
 * Proto3 enum of two media kinds with wire values 0 and 1. The adapter maps integers back through
 * fromValue and treats MEDIA_KIND_VIDEO, value 0, as the proto3 default.
 */
package belsano.stream

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public enum class MediaKind(
    override val `value`: Int,
) : WireEnum {
    MEDIA_KIND_VIDEO(0),
    MEDIA_KIND_AUDIO(1),
    ;

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<MediaKind> = object : EnumAdapter<MediaKind>(
            MediaKind::class, 
            Syntax.PROTO_3, 
            MEDIA_KIND_VIDEO
        ) {
            override fun fromValue(`value`: Int): MediaKind? = MediaKind.fromValue(value)
        }

        @JvmStatic
        public fun fromValue(`value`: Int): MediaKind? = when (value) {
            0 -> MEDIA_KIND_VIDEO
            1 -> MEDIA_KIND_AUDIO
            else -> null
        }
    }
}
