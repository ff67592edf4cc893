/*
 * Holds a proto3 message about a media producer: a kind string, paused and screen-share flags, an
 * msid string, two optional strings, and any unrecognised fields kept as raw bytes. The companion
 * ADAPTER does all of the sizing, encoding and decoding. Equality, hashing, toString and copy all
 * work over the same six fields plus unknownFields. Identity values (empty strings and false) are
 * left out on write and restored on read, while the two nullable strings are written only when
 * they are non-null.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ProducerPayload(
    kind: String = "",
    paused: Boolean = false,
    screen_share: Boolean = false,
    msid: String = "",
    app_data: String? = null,
    mime_type: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerPayload, Nothing>(ADAPTER, unknownFields) {
    /**
     * OMIT_IDENTITY means an empty kind is never written; a reader that finds no tag 1 falls back
     * to "".
     */
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val kind: String = kind

    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val paused: Boolean = paused

    /**
     * jsonName sets the camelCase key screenShare for JSON, while tag 3 stays the binary key.
     */
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "screenShare",
        schemaIndex = 2,
    )
    val screen_share: Boolean = screen_share

    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val msid: String = msid

    /**
     * Without OMIT_IDENTITY, null marks the field as absent and an empty string is still written,
     * so "" and unset stay distinct after a round trip.
     */
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "appData",
        schemaIndex = 4,
    )
    val app_data: String? = app_data

    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "mimeType",
        schemaIndex = 5,
    )
    val mime_type: String? = mime_type

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Kotlin callers use copy instead, because calling this always throws.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerPayload) return false
        // unknownFields counts toward equality, so two payloads with the same known fields but
        // different unrecognised bytes are unequal.
        if (unknownFields != other.unknownFields) return false
        if (kind != other.kind) return false
        if (paused != other.paused) return false
        if (screen_share != other.screen_share) return false
        if (msid != other.msid) return false
        if (app_data != other.app_data) return false
        if (mime_type != other.mime_type) return false
        return true
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
        // payload whose real hash is 0 is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies the running value by 37 and then adds the next field's hash,
            // and null optionals add 0.
            result = result * 37 + kind.hashCode()
            result = result * 37 + paused.hashCode()
            result = result * 37 + screen_share.hashCode()
            result = result * 37 + msid.hashCode()
            result = result * 37 + (app_data?.hashCode() ?: 0)
            result = result * 37 + (mime_type?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Strings pass through sanitize while booleans print as they are; optional fields that are
        // null are left out entirely rather than printed as null.
        result += """kind=${sanitize(kind)}"""
        result += """paused=$paused"""
        result += """screen_share=$screen_share"""
        result += """msid=${sanitize(msid)}"""
        if (app_data != null) result += """app_data=${sanitize(app_data)}"""
        if (mime_type != null) result += """mime_type=${sanitize(mime_type)}"""
        return result.joinToString(
            prefix = "ProducerPayload{",
            separator = ", ",
            postfix = "}",
        )
    }

    /**
     * unknownFields carries over unless it is overridden, so a copy re-emits the same unrecognised
     * bytes when encoded.
     */
    fun copy(
        kind: String = this.kind,
        paused: Boolean = this.paused,
        screen_share: Boolean = this.screen_share,
        msid: String = this.msid,
        app_data: String? = this.app_data,
        mime_type: String? = this.mime_type,
        unknownFields: ByteString = this.unknownFields,
    ): ProducerPayload = ProducerPayload(kind, paused, screen_share, msid, app_data, mime_type, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProducerPayload> = object : ProtoAdapter<ProducerPayload>(
            FieldEncoding.LENGTH_DELIMITED, 
            ProducerPayload::class, 
            "type.googleapis.com/media.ProducerPayload", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            override fun encodedSize(value: ProducerPayload): Int {
                // The count starts from the raw unknown bytes and then adds each present field
                // with its tag and length prefix; for example, kind "video" costs 1 tag byte + 1
                // length byte + 5 bytes = 7.
                var size = value.unknownFields.size
                if (value.kind != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.kind)
                if (value.paused != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
                if (value.screen_share != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screen_share)
                if (value.msid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.msid)
                // A null optional adds 0 here, which matches encode writing nothing for it.
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.app_data)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.mime_type)
                return size
            }

            // Fields are written in ascending tag order with unknown bytes appended last. The skip
            // conditions must match encodedSize so that any length computed there agrees with the
            // bytes written.
            override fun encode(writer: ProtoWriter, value: ProducerPayload) {
                if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
                if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
                if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
                if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.msid)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_data)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.mime_type)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end, so the steps run backwards, with
            // unknown bytes first and tag 1 last, to give the same byte layout as the forward
            // writer.
            override fun encode(writer: ReverseProtoWriter, value: ProducerPayload) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.mime_type)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_data)
                if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.msid)
                if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
                if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
                if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
            }

            override fun decode(reader: ProtoReader): ProducerPayload {
                // The locals start at proto3 defaults, so any field missing from the input keeps
                // its identity value and the two optionals stay null.
                var kind: String = ""
                var paused: Boolean = false
                var screen_share: Boolean = false
                var msid: String = ""
                var app_data: String? = null
                var mime_type: String? = null
                // forEachTag visits each tag until the message ends and returns the bytes kept by
                // readUnknownField. A tag that appears twice is overwritten, so its last value
                // wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> kind = ProtoAdapter.STRING.decode(reader)
                        2 -> paused = ProtoAdapter.BOOL.decode(reader)
                        3 -> screen_share = ProtoAdapter.BOOL.decode(reader)
                        4 -> msid = ProtoAdapter.STRING.decode(reader)
                        5 -> app_data = ProtoAdapter.STRING.decode(reader)
                        6 -> mime_type = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ProducerPayload(
                    kind = kind,
                    paused = paused,
                    screen_share = screen_share,
                    msid = msid,
                    app_data = app_data,
                    mime_type = mime_type,
                    unknownFields = unknownFields
                )
            }

            // Redaction only drops the unknown bytes; no field here is marked for redaction, so
            // all six known values are kept.
            override fun redact(value: ProducerPayload): ProducerPayload = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
