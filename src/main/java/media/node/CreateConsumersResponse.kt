/*
 * Defines the response message holding a map from string keys to ProducerTrack values, with
 * protobuf encoding and decoding through Wire. The constructor copies the given map into an
 * immutable one, so the message cannot change after it is built. The companion ADAPTER handles the
 * map through a lazily built map adapter, which encodes each key/value pair as its own tag-1
 * record. Decode gathers those records back into one map, and redact rewrites only the values.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import media.ProducerTrack
import okio.ByteString

/**
 * The map parameter is not stored directly; the property below keeps a copy of it.
 */
public class CreateConsumersResponse(
    consumer_ids_map: Map<String, ProducerTrack> = emptyMap(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateConsumersResponse, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
        adapter = "media.ProducerTrack#ADAPTER",
        jsonName = "consumerIdsMap",
        schemaIndex = 0
    )
    /**
     * Changes the caller makes to its own map after construction do not reach the message; the
     * name string is passed to the copy helper as the field's name.
     */
    public val consumer_ids_map: Map<String, ProducerTrack> = immutableCopyOf("consumer_ids_map", consumer_ids_map)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CreateConsumersResponse) return false
        // Unknown bytes count toward equality, just as the map does.
        if (unknownFields != other.unknownFields) return false
        if (consumer_ids_map != other.consumer_ids_map) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class, and 0 means "not computed", so a message whose
        // hash is 0 recomputes it each time.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + consumer_ids_map.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty map is left out, so an empty response prints as CreateConsumersResponse{}.
        if (consumer_ids_map.isNotEmpty()) result += """consumer_ids_map=$consumer_ids_map"""
        return result.joinToString(prefix = "CreateConsumersResponse{", separator = ", ", postfix = "}")
    }

    public fun copy(
        consumer_ids_map: Map<String, ProducerTrack> = this.consumer_ids_map,
        unknownFields: ByteString = this.unknownFields,
    ): CreateConsumersResponse = CreateConsumersResponse(consumer_ids_map, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<CreateConsumersResponse> = object :
            ProtoAdapter<CreateConsumersResponse>(
                FieldEncoding.LENGTH_DELIMITED, 
                CreateConsumersResponse::class, 
                "type.googleapis.com/media.node.CreateConsumersResponse",
                Syntax.PROTO_3,
                null, 
                "media/hub_node.proto"
            ) {
            // The adapter is built on first use and then reused; with it, a map of two entries
            // becomes two tag-1 records, each holding one key and one value.
            private val consumer_ids_mapAdapter: ProtoAdapter<Map<String, ProducerTrack>> by lazy {
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProducerTrack.ADAPTER)
            }

            override fun encodedSize(value: CreateConsumersResponse): Int {
                var size = value.unknownFields.size
                // The map adapter's size with tag covers every entry record, so an empty map adds
                // nothing beyond the unknown bytes.
                size += consumer_ids_mapAdapter.encodedSizeWithTag(1, value.consumer_ids_map)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CreateConsumersResponse) {
                consumer_ids_mapAdapter.encodeWithTag(writer, 1, value.consumer_ids_map)
                writer.writeBytes(value.unknownFields)
            }

            // The unknown bytes go first because the reverse writer fills from the back, which
            // places them after the map records in the final bytes, matching the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: CreateConsumersResponse) {
                writer.writeBytes(value.unknownFields)
                consumer_ids_mapAdapter.encodeWithTag(writer, 1, value.consumer_ids_map)
            }

            override fun decode(reader: ProtoReader): CreateConsumersResponse {
                // Each tag-1 record decodes to a single-entry map and is merged in with putAll, so
                // if a key repeats, the later record's value replaces the earlier one.
                val consumer_ids_map = mutableMapOf<String, ProducerTrack>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> consumer_ids_map.putAll(consumer_ids_mapAdapter.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // This mutable map goes through the constructor, which copies it into the
                // immutable property.
                return CreateConsumersResponse(
                    consumer_ids_map = consumer_ids_map,
                    unknownFields = unknownFields
                )
            }

            // Only the values go through ProducerTrack's redaction; keys are kept as they are and
            // unknown bytes are dropped.
            override fun redact(value: CreateConsumersResponse): CreateConsumersResponse = value.copy(
                consumer_ids_map = value.consumer_ids_map.redactElements(ProducerTrack.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
