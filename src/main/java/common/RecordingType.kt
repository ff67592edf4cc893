/*
 * Lists the recording types with their protobuf numbers and maps a number back to its constant
 * through fromValue, which the companion ADAPTER uses when reading values.
 */
package common

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class RecordingType(
    override val value: Int,
) : WireEnum {
    BROWSER(0),
    TRACK(1),
    COMPOSITE(2),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RecordingType> = object : EnumAdapter<RecordingType>(
                RecordingType::class, 
                Syntax.PROTO_3, 
                fromValue(0)
            ) {
            override fun fromValue(value: Int): RecordingType? = RecordingType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): RecordingType? = when (value) {
            0 -> BROWSER
            1 -> TRACK
            2 -> COMPOSITE
            else -> null
        }
    }
}
