/*
 * Immutable protobuf message that pairs a numeric layer id with an optional Layer and a recording
 * id string. The companion ADAPTER handles the wire form. encodedSize and both encode overloads
 * skip any field still at its proto3 default. decode rebuilds an instance tag by tag and keeps
 * unrecognised tags as raw bytes. redact clears those bytes. equals, hashCode and copy all cover
 * the same three fields plus unknownFields.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class LayerWrapper(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "layerId",
        schemaIndex = 0,
    )
    public val layer_id: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "belsano.stream.Layer#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    public val layer: Layer? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "recordingId",
        schemaIndex = 2,
    )
    public val recording_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<LayerWrapper, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws, so copy is the only way to derive a changed instance in Kotlin.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LayerWrapper) return false
        // Two messages with equal known fields but different retained unknown tags are unequal.
        if (unknownFields != other.unknownFields) return false
        if (layer_id != other.layer_id) return false
        if (layer != other.layer) return false
        if (recording_id != other.recording_id) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the result, and 0 there means not yet computed, so a hash that
        // comes out as exactly 0 is recomputed on every call. Example: with u the unknownFields
        // hash, layer_id 1, a null layer and an empty recording_id give ((u*37+1)*37+0)*37+0.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + layer_id.hashCode()
            result = result * 37 + (layer?.hashCode() ?: 0)
            result = result * 37 + recording_id.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "layer_id=$layer_id"
        // layer_id is listed even when 0 and recording_id even when empty, but a null layer is
        // left out.
        if (layer != null) result += "layer=$layer"
        result += """recording_id=${sanitize(recording_id)}"""
        return result.joinToString(prefix = "LayerWrapper{", separator = ", ", postfix = "}")
    }

    public fun copy(
        layer_id: Int = this.layer_id,
        layer: Layer? = this.layer,
        recording_id: String = this.recording_id,
        unknownFields: ByteString = this.unknownFields,
    ): LayerWrapper = LayerWrapper(layer_id, layer, recording_id, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<LayerWrapper> = object : ProtoAdapter<LayerWrapper>(
            FieldEncoding.LENGTH_DELIMITED, 
            LayerWrapper::class, 
            "type.googleapis.com/belsano.stream.LayerWrapper", 
            Syntax.PROTO_3, 
            null, 
            "belsano/stream.proto"
        ) {
            // The writer uses this size as the length prefix when this message is nested, so it
            // must match what encode writes. Example: layer_id 5, no layer, recording_id "abc" and
            // no unknown fields give 2 bytes for tag 1 (key plus a one-byte varint) and 5 for tag
            // 3 (key, length, three bytes), 7 in total.
            override fun encodedSize(value: LayerWrapper): Int {
                var size = value.unknownFields.size
                if (value.layer_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.layer_id)
                if (value.layer != null) size += Layer.ADAPTER.encodedSizeWithTag(2, value.layer)
                if (value.recording_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.recording_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: LayerWrapper) {
                if (value.layer_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.layer_id)
                if (value.layer != null) Layer.ADAPTER.encodeWithTag(writer, 2, value.layer)
                if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recording_id)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end, so the fields are written in the
            // opposite order to the forward encode to yield the same bytes, with unknown fields
            // last.
            override fun encode(writer: ReverseProtoWriter, value: LayerWrapper) {
                writer.writeBytes(value.unknownFields)
                if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recording_id)
                if (value.layer != null) Layer.ADAPTER.encodeWithTag(writer, 2, value.layer)
                if (value.layer_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.layer_id)
            }

            override fun decode(reader: ProtoReader): LayerWrapper {
                var layer_id: Int = 0
                var layer: Layer? = null
                var recording_id: String = ""
                // forEachTag loops to the end of the message and returns the bytes gathered by
                // readUnknownField. A repeated tag overwrites the earlier value, and for layer the
                // later value replaces the earlier one rather than merging with it.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> layer_id = ProtoAdapter.UINT32.decode(reader)
                        2 -> layer = Layer.ADAPTER.decode(reader)
                        3 -> recording_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Tags that never appeared keep the defaults above, which mirrors what encode
                // omits.
                return LayerWrapper(
                    layer_id = layer_id,
                    layer = layer,
                    recording_id = recording_id,
                    unknownFields = unknownFields
                )
            }

            // Keeps layer_id and recording_id unchanged, redacts a present layer through Layer's
            // own adapter and drops all unknown fields.
            override fun redact(value: LayerWrapper): LayerWrapper = value.copy(
                layer = value.layer?.let(Layer.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
