/*
 * Maps the two producer kinds to their protobuf integer values and supplies an adapter that reads
 * and writes them as a proto3 enum whose default is AUDIO.
 */
package media

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

enum class ProducerKind(
    override val value: Int,
) : WireEnum {
    AUDIO(0),

    VIDEO(1);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerKind> = object : EnumAdapter<ProducerKind>(
            ProducerKind::class,
            Syntax.PROTO_3,
            AUDIO
        ) {
            override fun fromValue(`value`: Int): ProducerKind? = ProducerKind.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): ProducerKind? = when (value) {
            0 -> AUDIO
            1 -> VIDEO
            else -> null
        }
    }
}
