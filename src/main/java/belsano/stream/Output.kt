/*
 * Protobuf message that holds at most one of three destination configurations, an upload config,
 * an RTMP config or a Bucket, as members of one oneof. The constructor enforces the at-most-one
 * rule. Every shown path that builds an instance goes through that constructor, including copy and
 * the adapter's decode and redact. The companion ADAPTER sizes, writes and reads whichever member
 * is present and carries unrecognised tags in unknownFields.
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
import com.squareup.wire.`internal`.countNonNull
import okio.ByteString

/**
 * Stream output destinations
 */
public class Output(
    @field:WireField(
        tag = 1,
        adapter = "belsano.stream.UploadConfig#ADAPTER",
        jsonName = "uploadConfig",
        oneofName = "output",
        schemaIndex = 0,
    )
    public val upload_config: UploadConfig? = null,
    @field:WireField(
        tag = 2,
        adapter = "belsano.stream.RtmpConfig#ADAPTER",
        jsonName = "rtmpConfig",
        oneofName = "output",
        schemaIndex = 1,
    )
    public val rtmp_config: RtmpConfig? = null,
    @field:WireField(
        tag = 3,
        adapter = "belsano.stream.Bucket#ADAPTER",
        jsonName = "dyteBucket",
        oneofName = "output",
        schemaIndex = 2,
    )
    public val dyte_bucket: Bucket? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Output, Nothing>(ADAPTER, unknownFields) {
    /**
     * Example: Output(rtmp_config = r) passes, and Output() with nothing set passes. Setting both
     * upload_config and rtmp_config makes require throw IllegalArgumentException.
     */
    init {
        require(countNonNull(upload_config, rtmp_config, dyte_bucket) <= 1) {
            "At most one of upload_config, rtmp_config, dyte_bucket may be non-null"
        }
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws. Use copy instead, which rechecks the oneof rule through the constructor.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Output) return false
        // Instances holding the same member but different retained unknown tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (upload_config != other.upload_config) return false
        if (rtmp_config != other.rtmp_config) return false
        if (dyte_bucket != other.dyte_bucket) return false
        return true
    }

    override fun hashCode(): Int {
        // The result is cached in super.hashCode, where 0 means uncomputed, so a hash of exactly 0
        // is recalculated on each call. A null member contributes 0 before the multiply-by-37
        // fold.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (upload_config?.hashCode() ?: 0)
            result = result * 37 + (rtmp_config?.hashCode() ?: 0)
            result = result * 37 + (dyte_bucket?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Only the member that is set appears, so an empty Output prints as Output{}.
        if (upload_config != null) result += "upload_config=$upload_config"
        if (rtmp_config != null) result += "rtmp_config=$rtmp_config"
        if (dyte_bucket != null) result += "dyte_bucket=$dyte_bucket"
        return result.joinToString(prefix = "Output{", separator = ", ", postfix = "}")
    }

    public fun copy(
        upload_config: UploadConfig? = this.upload_config,
        rtmp_config: RtmpConfig? = this.rtmp_config,
        dyte_bucket: Bucket? = this.dyte_bucket,
        unknownFields: ByteString = this.unknownFields,
    ): Output = Output(upload_config, rtmp_config, dyte_bucket, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Output> = object : ProtoAdapter<Output>(
            FieldEncoding.LENGTH_DELIMITED, 
            Output::class, 
            "type.googleapis.com/belsano.stream.Output", 
            Syntax.PROTO_3, 
            null, 
            "belsano/stream.proto"
        ) {
            // No null checks are needed, because Wire's encodedSizeWithTag counts a null value as
            // 0 bytes. At most one of the three terms is therefore nonzero, and the total must
            // match what the encode overloads write.
            override fun encodedSize(value: Output): Int {
                var size = value.unknownFields.size
                size += UploadConfig.ADAPTER.encodedSizeWithTag(1, value.upload_config)
                size += RtmpConfig.ADAPTER.encodedSizeWithTag(2, value.rtmp_config)
                size += Bucket.ADAPTER.encodedSizeWithTag(3, value.dyte_bucket)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Output) {
                // encodeWithTag writes nothing for a null value, so only the member that is set
                // reaches the writer.
                UploadConfig.ADAPTER.encodeWithTag(writer, 1, value.upload_config)
                RtmpConfig.ADAPTER.encodeWithTag(writer, 2, value.rtmp_config)
                Bucket.ADAPTER.encodeWithTag(writer, 3, value.dyte_bucket)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: Output) {
                // Runs in the reverse order of the forward encode, because ReverseProtoWriter
                // builds its output from the end. The resulting bytes hold the set member first,
                // then the unknown fields.
                writer.writeBytes(value.unknownFields)
                Bucket.ADAPTER.encodeWithTag(writer, 3, value.dyte_bucket)
                RtmpConfig.ADAPTER.encodeWithTag(writer, 2, value.rtmp_config)
                UploadConfig.ADAPTER.encodeWithTag(writer, 1, value.upload_config)
            }

            override fun decode(reader: ProtoReader): Output {
                var upload_config: UploadConfig? = null
                var rtmp_config: RtmpConfig? = null
                var dyte_bucket: Bucket? = null
                // If the input carries more than one of tags 1 to 3, each one is assigned and the
                // constructor's require then throws IllegalArgumentException. A single tag that
                // repeats keeps its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> upload_config = UploadConfig.ADAPTER.decode(reader)
                        2 -> rtmp_config = RtmpConfig.ADAPTER.decode(reader)
                        3 -> dyte_bucket = Bucket.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Output(
                    upload_config = upload_config,
                    rtmp_config = rtmp_config,
                    dyte_bucket = dyte_bucket,
                    unknownFields = unknownFields
                )
            }

            // Redacts whichever member is present through that member's own adapter and drops
            // unknown fields. At most one member stays non-null, so the copy still passes the
            // constructor check.
            override fun redact(value: Output): Output = value.copy(
                upload_config = value.upload_config?.let(UploadConfig.ADAPTER::redact),
                rtmp_config = value.rtmp_config?.let(RtmpConfig.ADAPTER::redact),
                dyte_bucket = value.dyte_bucket?.let(Bucket.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
