/*
 * Holds upload settings (bucket, region, a key pair, an optional path and a type) as an immutable
 * proto3 message and converts it to and from protobuf bytes. The companion ADAPTER does all
 * sizing, encoding and decoding. The constructor's unknownFields keeps tags the decoder did not
 * recognise, so they are written back out on re-encoding. Five string fields default to "" and are
 * never written when empty, while path is nullable and is written whenever it is non-null.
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

/**
 * Tag 6 (path) has no OMIT_IDENTITY label and is nullable, so it can tell "absent" (null) apart
 * from "set to empty" (""). The other string fields cannot make that distinction once encoded.
 */
public class UploadConfig(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val bucket: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val region: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "accessKey",
    schemaIndex = 2,
  )
  public val access_key: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "secretKey",
    schemaIndex = 3,
  )
  public val secret_key: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 4,
  )
  public val path: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  public val type: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UploadConfig, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws, and DeprecationLevel.HIDDEN keeps it out of Kotlin callers' reach. Use
   * copy to derive modified instances instead.
   */
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UploadConfig) return false
    // unknownFields takes part in equality, so two configs with identical known fields but
    // different unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (bucket != other.bucket) return false
    if (region != other.region) return false
    if (access_key != other.access_key) return false
    if (secret_key != other.secret_key) return false
    if (path != other.path) return false
    if (type != other.type) return false
    return true
  }

  public override fun hashCode(): Int {
    // A value of 0 in the inherited hashCode field means "not yet computed". If the real hash
    // happens to be 0, it is recomputed on every call, which gives the same result.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + bucket.hashCode()
      result = result * 37 + region.hashCode()
      result = result * 37 + access_key.hashCode()
      result = result * 37 + secret_key.hashCode()
      result = result * 37 + (path?.hashCode() ?: 0)
      result = result * 37 + type.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """bucket=${sanitize(bucket)}"""
    result += """region=${sanitize(region)}"""
    result += """access_key=${sanitize(access_key)}"""
    result += """secret_key=${sanitize(secret_key)}"""
    // A null path is left out of the text entirely, while empty strings in the other fields still
    // appear as, for example, "bucket=".
    if (path != null) result += """path=${sanitize(path)}"""
    result += """type=${sanitize(type)}"""
    return result.joinToString(prefix = "UploadConfig{", separator = ", ", postfix = "}")
  }

  /**
   * When unknownFields is not overridden, the copy keeps the original's unrecognised bytes.
   */
  public fun copy(
    bucket: String = this.bucket,
    region: String = this.region,
    access_key: String = this.access_key,
    secret_key: String = this.secret_key,
    path: String? = this.path,
    type: String = this.type,
    unknownFields: ByteString = this.unknownFields,
  ): UploadConfig = UploadConfig(bucket, region, access_key, secret_key, path, type, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UploadConfig> = object :
        ProtoAdapter<UploadConfig>(
      FieldEncoding.LENGTH_DELIMITED, 
      UploadConfig::class, 
      "type.googleapis.com/belsano.stream.UploadConfig", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      public override fun encodedSize(`value`: UploadConfig): Int {
        var size = value.unknownFields.size
        // The size must match exactly what encode writes. Each skip condition here mirrors the one
        // there.
        if (value.bucket != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.bucket)
        if (value.region != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.region)
        if (value.access_key != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(3, value.access_key)
        if (value.secret_key != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(4, value.secret_key)
        // No empty-check is made here because encodedSizeWithTag counts 0 for a null value. For
        // path = "", the size is 2: one key byte for tag 6 with wire type 2, plus a zero length
        // byte.
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.path)
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.type)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: UploadConfig) {
        if (value.bucket != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bucket)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.region)
        if (value.access_key != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.access_key)
        if (value.secret_key != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.secret_key)
        // A null path writes nothing, but "" writes tag 6 with length 0. This is how explicit
        // presence survives a round trip.
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.path)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.type)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backwards. Writing unknownFields first
      // and tag 1 last therefore produces the same byte order as the forward encode above.
      public override fun encode(writer: ReverseProtoWriter, `value`: UploadConfig) {
        writer.writeBytes(value.unknownFields)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.type)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.path)
        if (value.secret_key != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.secret_key)
        if (value.access_key != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.access_key)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.region)
        if (value.bucket != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bucket)
      }

      public override fun decode(reader: ProtoReader): UploadConfig {
        var bucket: String = ""
        var region: String = ""
        var access_key: String = ""
        var secret_key: String = ""
        var path: String? = null
        var type: String = ""
        // Tags missing from the input leave their defaults ("" or null). If a tag repeats, the
        // last occurrence wins. Any other tag is buffered by readUnknownField and returned by
        // forEachTag.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> bucket = ProtoAdapter.STRING.decode(reader)
            2 -> region = ProtoAdapter.STRING.decode(reader)
            3 -> access_key = ProtoAdapter.STRING.decode(reader)
            4 -> secret_key = ProtoAdapter.STRING.decode(reader)
            6 -> path = ProtoAdapter.STRING.decode(reader)
            7 -> type = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UploadConfig(
          bucket = bucket,
          region = region,
          access_key = access_key,
          secret_key = secret_key,
          path = path,
          type = type,
          unknownFields = unknownFields
        )
      }

      // The redacted copy differs only in having no unknown fields. All known fields, including
      // secret_key, are carried over unchanged.
      public override fun redact(`value`: UploadConfig): UploadConfig = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }


    // This pins the serialized form's version number for Java serialization of these messages.
    private const val serialVersionUID: Long = 0L
  }
}
