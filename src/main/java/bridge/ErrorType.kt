/*
 * Defines the protobuf enum of error categories sent across the bridge, with a Wire adapter that
 * converts each constant to and from its integer wire value.
 */
package bridge

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ErrorType(
    override val value: Int,
) : WireEnum {
    SERVICE_NOT_FOUND(0),
    PARAMETER_VALIDATION_ERROR(1),
    TIMEOUT_ERROR(2),
    APPLICATION_ERROR(3),
    ;

    companion object {
        /**
         * Protobuf enum adapter for marshaling ErrorType values.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<ErrorType> =
            object : EnumAdapter<ErrorType>(ErrorType::class, Syntax.PROTO_3, SERVICE_NOT_FOUND) {
                // The adapter reuses the companion lookup below, so both decoding paths share one
                // mapping. SERVICE_NOT_FOUND, value 0, is the proto3 default.
                override fun fromValue(value: Int): ErrorType? = ErrorType.fromValue(value)
            }

        /**
         * Get the ErrorType value matching the integer value.
         */
        @JvmStatic
        fun fromValue(value: Int): ErrorType? =
            when (value) {
                // Values 0 to 3 map one to one onto the constants, and any other integer yields
                // null.
                0 -> SERVICE_NOT_FOUND
                1 -> PARAMETER_VALIDATION_ERROR
                2 -> TIMEOUT_ERROR
                3 -> APPLICATION_ERROR
                else -> null
            }
    }
}
