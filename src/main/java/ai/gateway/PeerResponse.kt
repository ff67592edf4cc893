/*
 * Models a peer record and a nested Preset record as immutable proto3 messages. Each class carries
 * a ProtoAdapter in its companion that measures, writes, reads and redacts instances. Decoding
 * fills local variables that start at the proto3 identity values, an empty string or null, and
 * builds the object once every tag has been read. Encoding skips any field still at its identity
 * value, so an empty string and an absent field produce the same bytes. Tags the adapter does not
 * recognise are kept as raw unknownFields bytes and written back out on encode. Those bytes also
 * take part in equals and hashCode.
 */
package ai.gateway

import com.squareup.wire.AnyMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Nine known fields with tags 1 to 9, all labelled OMIT_IDENTITY, so a default value is never put
 * on the wire. permission is an AnyMessage, a packed message of any type identified by its type
 * URL, and it stays null when tag 6 is absent.
 */
public class PeerResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "peerId",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "userId",
    schemaIndex = 1,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val user_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayName",
    schemaIndex = 2,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val display_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "roomUuid",
    schemaIndex = 3,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val room_uuid: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "organizationId",
    schemaIndex = 4,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val organization_id: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.AnyMessage#ADAPTER",
    schemaIndex = 5,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val permission: AnyMessage? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "customParticipantId",
    schemaIndex = 6,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val custom_participant_id: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "presetId",
    schemaIndex = 7,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val preset_id: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayPictureUrl",
    schemaIndex = 8,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val display_picture_url: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerResponse, Nothing>(ADAPTER, unknownFields) {
  // Nested message with four fields on tags 1 to 4, built and serialised the same way as the outer
  // message. Nothing in this class links it to the outer preset_id string.
  public class Preset(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.AnyMessage#ADAPTER",
      schemaIndex = 0,
      label = WireField.Label.OMIT_IDENTITY,
    )
    public val permission: AnyMessage? = null,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.AnyMessage#ADAPTER",
      schemaIndex = 1,
      label = WireField.Label.OMIT_IDENTITY,
    )
    public val theme: AnyMessage? = null,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 2,
      label = WireField.Label.OMIT_IDENTITY,
    )
    public val version: String = "",
    @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      jsonName = "presetName",
      schemaIndex = 3,
      label = WireField.Label.OMIT_IDENTITY,
    )
    public val preset_name: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<Preset, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    /**
     * This always throws AssertionError and is hidden from Kotlin callers, so a changed instance
     * must come from the constructor or from copy.
     */
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Preset) return false
      // unknownFields is compared first, so two presets with equal known fields but different
      // unrecognised bytes are not equal.
      if (unknownFields != other.unknownFields) return false
      if (permission != other.permission) return false
      if (theme != other.theme) return false
      if (version != other.version) return false
      if (preset_name != other.preset_name) return false
      return true
    }

    override fun hashCode(): Int {
      // The hashCode field inherited from Message caches the result, and 0 means not yet computed.
      // A result that is truly 0 is therefore recomputed on every call, which is slower but still
      // gives the correct value.
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        // Each step multiplies by 37 before adding the next field's hash, so the result depends on
        // field order, and a null message adds 0.
        result = result * 37 + (permission?.hashCode() ?: 0)
        result = result * 37 + (theme?.hashCode() ?: 0)
        result = result * 37 + version.hashCode()
        result = result * 37 + preset_name.hashCode()
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      // Null message fields are left out entirely, while both strings are always printed, even
      // when empty, after passing through sanitize.
      if (permission != null) result += """permission=$permission"""
      if (theme != null) result += """theme=$theme"""
      result += """version=${sanitize(version)}"""
      result += """preset_name=${sanitize(preset_name)}"""
      return result.joinToString(prefix = "Preset{", separator = ", ", postfix = "}")
    }

    /**
     * The parameters default to the current values, so preset.copy(version = "2") changes only
     * version and keeps permission, theme, preset_name and unknownFields.
     */
    public fun copy(
      permission: AnyMessage? = this.permission,
      theme: AnyMessage? = this.theme,
      version: String = this.version,
      preset_name: String = this.preset_name,
      unknownFields: ByteString = this.unknownFields,
    ): Preset = Preset(permission, theme, version, preset_name, unknownFields)

    public companion object {
      // @JvmField exposes the adapter as a static field to Java. The type URL string is what
      // identifies this message when it is packed inside an AnyMessage.
      @JvmField
      public val ADAPTER: ProtoAdapter<Preset> = object : ProtoAdapter<Preset>(
        FieldEncoding.LENGTH_DELIMITED, 
        Preset::class, 
        "type.googleapis.com/ai.gateway.PeerResponse.Preset", 
        PROTO_3, 
        null, 
        "ai/gateway.proto"
      ) {
        // The size must equal the exact byte count that encode writes, because length prefixes
        // depend on it. For example, version "ab" on tag 3 costs 1 tag byte, 1 length byte and 2
        // data bytes, which is 4. unknownFields already includes its own tags, so its raw size is
        // added unchanged.
        override fun encodedSize(`value`: Preset): Int {
          var size = value.unknownFields.size
          if (value.permission != null) size += AnyMessage.ADAPTER.encodedSizeWithTag(1, value.permission)
          if (value.theme != null) size += AnyMessage.ADAPTER.encodedSizeWithTag(2, value.theme)
          if (value.version != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.version)
          if (value.preset_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
              value.preset_name)
          return size
        }

        // Fields are written in ascending tag order, and the preserved unknown bytes are appended
        // last.
        override fun encode(writer: ProtoWriter, `value`: Preset) {
          if (value.permission != null) AnyMessage.ADAPTER.encodeWithTag(writer, 1, value.permission)
          if (value.theme != null) AnyMessage.ADAPTER.encodeWithTag(writer, 2, value.theme)
          if (value.version != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version)
          if (value.preset_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.preset_name)
          writer.writeBytes(value.unknownFields)
        }

        // ReverseProtoWriter fills its buffer from the end, so the calls run in the opposite
        // order: unknown bytes first, then tag 4 down to tag 1. This yields the same byte layout
        // as the forward encode.
        override fun encode(writer: ReverseProtoWriter, `value`: Preset) {
          writer.writeBytes(value.unknownFields)
          if (value.preset_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.preset_name)
          if (value.version != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version)
          if (value.theme != null) AnyMessage.ADAPTER.encodeWithTag(writer, 2, value.theme)
          if (value.permission != null) AnyMessage.ADAPTER.encodeWithTag(writer, 1, value.permission)
        }

        // If a tag appears more than once, the later value overwrites the earlier one. Any tag
        // that is missing leaves its identity default in place.
        override fun decode(reader: ProtoReader): Preset {
          var permission: AnyMessage? = null
          var theme: AnyMessage? = null
          var version: String = ""
          var preset_name: String = ""
          // forEachTag runs the block once per field read and returns the bytes of every tag that
          // was passed to readUnknownField.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> permission = AnyMessage.ADAPTER.decode(reader)
              2 -> theme = AnyMessage.ADAPTER.decode(reader)
              3 -> version = ProtoAdapter.STRING.decode(reader)
              4 -> preset_name = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return Preset(
            permission = permission,
            theme = theme,
            version = version,
            preset_name = preset_name,
            unknownFields = unknownFields
          )
        }

        // Both nested Any messages are redacted recursively and unknownFields is dropped, while
        // version and preset_name are kept as they are.
        override fun redact(`value`: Preset): Preset = value.copy(
          permission = value.permission?.let(AnyMessage.ADAPTER::redact),
          theme = value.theme?.let(AnyMessage.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      // The serialization version identifier is fixed at 0 for this class.
      private const val serialVersionUID: Long = 0L
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // This always throws, like the nested newBuilder, so instances come from the constructor or
  // copy.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerResponse) return false
    // Fields are compared in declaration order after unknownFields, and the first difference
    // returns false.
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (display_name != other.display_name) return false
    if (room_uuid != other.room_uuid) return false
    if (organization_id != other.organization_id) return false
    if (permission != other.permission) return false
    if (custom_participant_id != other.custom_participant_id) return false
    if (preset_id != other.preset_id) return false
    if (display_picture_url != other.display_picture_url) return false
    return true
  }

  override fun hashCode(): Int {
    // This is cached in the same way as Preset.hashCode. A computed value of 0 is not stored as
    // cached and is recomputed each time.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + room_uuid.hashCode()
      result = result * 37 + organization_id.hashCode()
      // A null permission contributes 0, while every string contributes its own hash even when it
      // is empty.
      result = result * 37 + (permission?.hashCode() ?: 0)
      result = result * 37 + custom_participant_id.hashCode()
      result = result * 37 + preset_id.hashCode()
      result = result * 37 + display_picture_url.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Every string field is printed, even when empty, so the output always lists all eight string
    // names in declaration order.
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """display_name=${sanitize(display_name)}"""
    result += """room_uuid=${sanitize(room_uuid)}"""
    result += """organization_id=${sanitize(organization_id)}"""
    // permission appears only when it is non-null and is printed without sanitize.
    if (permission != null) result += """permission=$permission"""
    result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    result += """preset_id=${sanitize(preset_id)}"""
    result += """display_picture_url=${sanitize(display_picture_url)}"""
    return result.joinToString(prefix = "PeerResponse{", separator = ", ", postfix = "}")
  }

  // This returns a new instance in which only the named arguments differ. For example,
  // copy(room_uuid = "r2") keeps the other eight fields and the unknown bytes.
  public fun copy(
    peer_id: String = this.peer_id,
    user_id: String = this.user_id,
    display_name: String = this.display_name,
    room_uuid: String = this.room_uuid,
    organization_id: String = this.organization_id,
    permission: AnyMessage? = this.permission,
    custom_participant_id: String = this.custom_participant_id,
    preset_id: String = this.preset_id,
    display_picture_url: String = this.display_picture_url,
    unknownFields: ByteString = this.unknownFields,
  ): PeerResponse = PeerResponse(peer_id, user_id, display_name, room_uuid, organization_id,
      permission, custom_participant_id, preset_id, display_picture_url, unknownFields)

  public companion object {
    // The adapter is exposed as a static field to Java. Its type URL names this message when it is
    // packed into an AnyMessage elsewhere.
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerResponse> = object : ProtoAdapter<PeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerResponse::class, 
      "type.googleapis.com/ai.gateway.PeerResponse", 
      PROTO_3, 
      null, 
      "ai/gateway.proto"
    ) {
      // For example, peer_id "abc" on tag 1 costs 1 tag byte, 1 length byte and 3 data bytes,
      // which is 5. Fields left at their default add nothing, so an instance with every field at
      // its default and no unknown bytes measures 0.
      override fun encodedSize(`value`: PeerResponse): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.display_name)
        if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.room_uuid)
        if (value.organization_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5,
            value.organization_id)
        if (value.permission != null) size += AnyMessage.ADAPTER.encodedSizeWithTag(6,
            value.permission)
        if (value.custom_participant_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(7, value.custom_participant_id)
        if (value.preset_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.preset_id)
        if (value.display_picture_url != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(9, value.display_picture_url)
        return size
      }

      // Fields are written in ascending tag order with the unknown bytes last, and every check
      // here must match the one in encodedSize.
      override fun encode(writer: ProtoWriter, `value`: PeerResponse) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.room_uuid)
        if (value.organization_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 5,
            value.organization_id)
        if (value.permission != null) AnyMessage.ADAPTER.encodeWithTag(writer, 6, value.permission)
        if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 7,
            value.custom_participant_id)
        if (value.preset_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.preset_id)
        if (value.display_picture_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 9,
            value.display_picture_url)
        writer.writeBytes(value.unknownFields)
      }

      // The calls run in reverse because this writer fills from the end. Unknown bytes go first
      // and tag 1 goes last, so the final layout matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: PeerResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.display_picture_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 9,
            value.display_picture_url)
        if (value.preset_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.preset_id)
        if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 7,
            value.custom_participant_id)
        if (value.permission != null) AnyMessage.ADAPTER.encodeWithTag(writer, 6, value.permission)
        if (value.organization_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 5,
            value.organization_id)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.room_uuid)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      // Every local variable starts at its identity value, so a payload missing a tag decodes to
      // the same default the constructor would use.
      override fun decode(reader: ProtoReader): PeerResponse {
        var peer_id: String = ""
        var user_id: String = ""
        var display_name: String = ""
        var room_uuid: String = ""
        var organization_id: String = ""
        var permission: AnyMessage? = null
        var custom_participant_id: String = ""
        var preset_id: String = ""
        var display_picture_url: String = ""
        // A tag outside 1 to 9, such as 10, goes to readUnknownField. It is returned here as part
        // of unknownFields and written out again on the next encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            3 -> display_name = ProtoAdapter.STRING.decode(reader)
            4 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            5 -> organization_id = ProtoAdapter.STRING.decode(reader)
            6 -> permission = AnyMessage.ADAPTER.decode(reader)
            7 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            8 -> preset_id = ProtoAdapter.STRING.decode(reader)
            9 -> display_picture_url = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerResponse(
          peer_id = peer_id,
          user_id = user_id,
          display_name = display_name,
          room_uuid = room_uuid,
          organization_id = organization_id,
          permission = permission,
          custom_participant_id = custom_participant_id,
          preset_id = preset_id,
          display_picture_url = display_picture_url,
          unknownFields = unknownFields
        )
      }

      // Only the nested permission message is redacted and unknownFields is cleared. All string
      // fields, including peer_id and user_id, are copied unchanged.
      override fun redact(`value`: PeerResponse): PeerResponse = value.copy(
        permission = value.permission?.let(AnyMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // The serialization version identifier is fixed at 0 for the outer class.
    private const val serialVersionUID: Long = 0L
  }
}
