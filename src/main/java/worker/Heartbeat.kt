/*
 * Holds a proto3 heartbeat made of a text timestamp and a serving status, together with the Wire
 * adapter that converts it to and from protobuf bytes. On the way out, encodedSize and encode skip
 * fields still at their defaults. On the way in, decode rebuilds an instance and fills any absent
 * field with its default. Unrecognized tags and status numbers are kept as raw bytes in
 * unknownFields and written back on encode, so they survive a decode-then-encode round trip.
 */
package worker

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.EnumAdapter
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class Heartbeat(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val timestamp: String = "",
    @field:WireField(
        tag = 2,
        adapter = "worker.Heartbeat${'$'}ServingStatus#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val status: ServingStatus = ServingStatus.SERVING_STATUS_UNKNOWN,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Heartbeat, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws, because this message has no builder; make instances with the constructor,
     * copy or decode.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Heartbeat) return false
        // Unknown fields count toward equality, so two heartbeats with the same timestamp and
        // status differ if only one of them kept unrecognized bytes.
        if (unknownFields != other.unknownFields) return false
        if (timestamp != other.timestamp) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class field, where 0 means not yet computed; a message
        // whose hash really is 0 gets recomputed on every call, which is still correct.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + timestamp.hashCode()
            result = result * 37 + status.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """timestamp=${sanitize(timestamp)}"""
        result += """status=$status"""
        return result.joinToString(prefix = "Heartbeat{", separator = ", ", postfix = "}")
    }

    fun copy(
        timestamp: String = this.timestamp,
        status: ServingStatus = this.status,
        unknownFields: ByteString = this.unknownFields,
    ): Heartbeat = Heartbeat(timestamp, status, unknownFields)

    enum class ServingStatus(
        override val value: Int,
    ) : WireEnum {
        // Number 0 is the identity value: a status equal to it is never written, and decode
        // returns it when tag 2 is absent.
        SERVING_STATUS_UNKNOWN(0),
        SERVING_STATUS_SERVING(1),
        SERVING_STATUS_NOT_SERVING(2),
        ;

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<ServingStatus> = object :
                EnumAdapter<ServingStatus>(
                    ServingStatus::class,
                    Syntax.PROTO_3,
                    SERVING_STATUS_UNKNOWN
                ) {
                override fun fromValue(value: Int): ServingStatus? = ServingStatus.fromValue(value)
            }

            @JvmStatic
            fun fromValue(value: Int): ServingStatus? = when (value) {
                0 -> SERVING_STATUS_UNKNOWN
                1 -> SERVING_STATUS_SERVING
                2 -> SERVING_STATUS_NOT_SERVING
                else -> null
            }
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Heartbeat> = object : ProtoAdapter<Heartbeat>(
            FieldEncoding.LENGTH_DELIMITED, 
            Heartbeat::class, 
            "type.googleapis.com/worker.Heartbeat", 
            Syntax.PROTO_3, 
            null, 
            "worker/worker.proto"
        ) {
            override fun encodedSize(value: Heartbeat): Int {
                var size = value.unknownFields.size
                // Worked size: timestamp "abc" costs 1 tag byte, 1 length byte and 3 data bytes,
                // so 5; a SERVING status adds a tag byte and a varint byte, giving 7 plus any
                // unknown-field bytes.
                if (value.timestamp != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.timestamp)
                if (value.status != ServingStatus.SERVING_STATUS_UNKNOWN) size += ServingStatus.ADAPTER.encodedSizeWithTag(2, value.status)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Heartbeat) {
                // These conditions must match encodedSize exactly, or a length prefix taken from
                // it would disagree with the bytes written.
                if (value.timestamp != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.timestamp)
                if (value.status != ServingStatus.SERVING_STATUS_UNKNOWN) ServingStatus.ADAPTER.encodeWithTag(writer, 2, value.status)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: Heartbeat) {
                // ReverseProtoWriter fills from the end backwards, so the steps run opposite to
                // the forward encode in order to produce the same bytes.
                writer.writeBytes(value.unknownFields)
                if (value.status != ServingStatus.SERVING_STATUS_UNKNOWN) ServingStatus.ADAPTER.encodeWithTag(writer, 2, value.status)
                if (value.timestamp != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.timestamp)
            }

            override fun decode(reader: ProtoReader): Heartbeat {
                var timestamp: String = ""
                var status: ServingStatus = ServingStatus.SERVING_STATUS_UNKNOWN
                // forEachTag returns the bytes gathered by readUnknownField and addUnknownField; a
                // tag seen twice overwrites its variable, so the last value wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> timestamp = ProtoAdapter.STRING.decode(reader)
                        // Example: status number 5 has no constant, so it is stored as an unknown
                        // varint under tag 2, status stays SERVING_STATUS_UNKNOWN, and re-encoding
                        // writes the 5 back from unknownFields.
                        2 -> try { status = ServingStatus.ADAPTER.decode(reader) } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Heartbeat(
                    timestamp = timestamp,
                    status = status,
                    unknownFields = unknownFields
                )
            }

            // Drops only unknownFields; timestamp and status are kept unchanged.
            override fun redact(value: Heartbeat): Heartbeat = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
