/*
 * Holds a proto3 request message and converts it to and from protobuf bytes. Instances are
 * immutable: they are built through the constructor or copy, and ADAPTER in the companion
 * measures, encodes, decodes and redacts them. Each property is bound to a wire tag from 1 to 5.
 * Tags the decoder does not recognize are kept as raw bytes in unknownFields, and encode writes
 * them back after the known fields, so they survive a round trip.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * Each constructor argument is stored once in a val below, while unknownFields is handed with
 * ADAPTER to the Message base, which holds the bytes of fields this class has no property for.
 */
class CreateTransportRequest(
  consuming: Boolean = false,
  force_tcp: Boolean? = null,
  description: SessionDescription? = null,
  private_ice: Boolean? = null,
  producers: List<ProducerPayload> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  /**
   * OMIT_IDENTITY makes false the default, and false is never put on the wire, so after decoding
   * an explicit false looks the same as a missing field.
   */
  val consuming: Boolean = consuming

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "forceTcp",
    schemaIndex = 1
  )
  /**
   * Unlike consuming, this is nullable: null means absent and is skipped on encode, while an
   * explicit false is written, so a receiver can tell the two apart.
   */
  val force_tcp: Boolean? = force_tcp

  @field:WireField(
    tag = 3,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  /**
   * A null description is skipped on encode and decodes back to null.
   */
  val description: SessionDescription? = description

  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "privateIce",
    schemaIndex = 3
  )
  val private_ice: Boolean? = private_ice

  @field:WireField(
    tag = 5,
    adapter = "media.ProducerPayload#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 4
  )
  /**
   * Repeated tag 5: every element is written as its own tag 5 entry and decode appends them in
   * arrival order, while an empty list writes nothing.
   */
  val producers: List<ProducerPayload> = immutableCopyOf("producers", producers)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * No builder exists for this class, so any call throws AssertionError; use copy to derive a
   * changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares unknownFields first and then every property, so two requests that differ only in
   * unrecognized wire bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateTransportRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (consuming != other.consuming) return false
    if (force_tcp != other.force_tcp) return false
    if (description != other.description) return false
    if (private_ice != other.private_ice) return false
    if (producers != other.producers) return false
    return true
  }

  /**
   * The hash is cached in the base class field hashCode, with 0 meaning not yet computed, so a
   * message whose real hash is 0 is recomputed on each call; caching holds because every property
   * is a val.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consuming.hashCode()
      result = result * 37 + force_tcp.hashCode()
      result = result * 37 + description.hashCode()
      result = result * 37 + private_ice.hashCode()
      result = result * 37 + producers.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * consuming is always printed and the other fields only when set, so a default instance prints
   * CreateTransportRequest{consuming=false}; unknownFields never appear.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """consuming=$consuming"""
    if (force_tcp != null) result += """force_tcp=$force_tcp"""
    if (description != null) result += """description=$description"""
    if (private_ice != null) result += """private_ice=$private_ice"""
    if (producers.isNotEmpty()) result += """producers=$producers"""
    return result.joinToString(prefix = "CreateTransportRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument left out keeps the current value, unknownFields included, so copy(consuming =
   * true) changes one field and keeps the rest.
   */
  fun copy(
    consuming: Boolean = this.consuming,
    force_tcp: Boolean? = this.force_tcp,
    description: SessionDescription? = this.description,
    private_ice: Boolean? = this.private_ice,
    producers: List<ProducerPayload> = this.producers,
    unknownFields: ByteString = this.unknownFields
  ): CreateTransportRequest =
      CreateTransportRequest(
    consuming = consuming,
    force_tcp = force_tcp,
    description = description,
    private_ice = private_ice,
    producers = producers,
    unknownFields = unknownFields)

  companion object {
    // Shared codec for this message, registered as length-delimited proto3 under the
    // media.CreateTransportRequest type name from media/common.proto.
    @JvmField
    val ADAPTER: ProtoAdapter<CreateTransportRequest> = object :
        ProtoAdapter<CreateTransportRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      CreateTransportRequest::class, 
      "type.googleapis.com/media.CreateTransportRequest",
      PROTO_3, 
      null,
      "media/common.proto"
    ) {
      // Must agree byte for byte with encode, because the writer uses it for length prefixes; for
      // example, consuming = true and force_tcp = false with nothing else set gives 1 key byte
      // plus 1 value byte each, so 4 bytes plus unknownFields.
      override fun encodedSize(value: CreateTransportRequest): Int {
        var size = value.unknownFields.size
        if (value.consuming != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.consuming)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.force_tcp)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(3, value.description)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.private_ice)
        size += ProducerPayload.ADAPTER.asRepeated().encodedSizeWithTag(5, value.producers)
        return size
      }

      // Writes fields in ascending tag order with the same skip rules as encodedSize, then appends
      // the saved unknown bytes.
      override fun encode(writer: ProtoWriter, value: CreateTransportRequest) {
        if (value.consuming != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.force_tcp)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.private_ice)
        ProducerPayload.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.producers)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backward, so unknownFields go first and
      // tags follow in descending order, which yields the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: CreateTransportRequest) {
        writer.writeBytes(value.unknownFields)
        ProducerPayload.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.producers)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.private_ice)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.force_tcp)
        if (value.consuming != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
      }

      // Starts from the proto3 defaults and overwrites a single-valued field each time its tag
      // appears, so a tag seen twice keeps the last value, while producers gathers every tag 5
      // entry.
      override fun decode(reader: ProtoReader): CreateTransportRequest {
        var consuming: Boolean = false
        var force_tcp: Boolean? = null
        var description: SessionDescription? = null
        var private_ice: Boolean? = null
        val producers = mutableListOf<ProducerPayload>()
        // forEachTag loops until the message ends and returns the bytes that readUnknownField
        // collected for any tag outside 1 to 5.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consuming = ProtoAdapter.BOOL.decode(reader)
            2 -> force_tcp = ProtoAdapter.BOOL.decode(reader)
            3 -> description = SessionDescription.ADAPTER.decode(reader)
            4 -> private_ice = ProtoAdapter.BOOL.decode(reader)
            5 -> producers.add(ProducerPayload.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateTransportRequest(
          consuming = consuming,
          force_tcp = force_tcp,
          description = description,
          private_ice = private_ice,
          producers = producers,
          unknownFields = unknownFields
        )
      }

      // Returns a copy in which description and each producer pass through their own adapter's
      // redact and unknownFields are dropped, while the boolean fields are kept as they are.
      override fun redact(value: CreateTransportRequest): CreateTransportRequest = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        producers = value.producers.redactElements(ProducerPayload.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
