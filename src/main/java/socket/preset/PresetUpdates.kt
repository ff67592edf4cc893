/*
 * Holds an immutable proto3 message of twenty-three optional fields, each null when absent: five
 * nested update messages, two enums and sixteen booleans, plus the raw bytes of any fields it does
 * not recognise. The companion ADAPTER builds instances from bytes in decode and writes them back
 * in either encode, and encodedSize gives the byte count that the forward encode must produce
 * exactly. Equality, hashing and copy all count the unknown-field bytes as part of the value.
 * redact builds on copy to drop those bytes and to redact each nested message, leaving booleans
 * and enums as they are.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString
import socket.room.RecorderType

/**
 * Every property is nullable, and null means the field was absent on the wire, so an explicit
 * false differs from an unset flag. The tag numbers in each WireField are the wire contract and
 * must match the adapter code below: changing one breaks every peer that reads these bytes.
 * schemaIndex keeps declaration order, and jsonName gives the camelCase key used for JSON in place
 * of the snake_case property name.
 */
class PresetUpdates(
  @field:WireField(
          tag = 1,
          adapter = "socket.preset.PollsPermissionUpdate#ADAPTER",
          schemaIndex = 0
  )
  val polls: PollsPermissionUpdate? = null,
  @field:WireField(
          tag = 2,
          adapter = "socket.preset.PluginsPermissionsUpdate#ADAPTER",
          schemaIndex = 1
  )
  val plugins: PluginsPermissionsUpdate? = null,
  @field:WireField(
          tag = 3,
          adapter = "socket.preset.ChatPermissionUpdate#ADAPTER",
          schemaIndex = 2
  )
  val chat: ChatPermissionUpdate? = null,
  @field:WireField(
          tag = 4,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "acceptWaitingRequests",
          schemaIndex = 3
  )
  val accept_waiting_requests: Boolean? = null,
  @field:WireField(
          tag = 5,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "canAcceptProductionRequests",
          schemaIndex = 4
  )
  val can_accept_production_requests: Boolean? = null,
  @field:WireField(
          tag = 6,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "canEditDisplayName",
          schemaIndex = 5
  )
  val can_edit_display_name: Boolean? = null,
  @field:WireField(
          tag = 7,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "canRecord",
          schemaIndex = 6
  )
  val can_record: Boolean? = null,
  @field:WireField(
          tag = 8,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "canLivestream",
          schemaIndex = 7
  )
  val can_livestream: Boolean? = null,
  @field:WireField(
          tag = 9,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "canSpotlight",
          schemaIndex = 8
  )
  val can_spotlight: Boolean? = null,
  @field:WireField(
          tag = 10,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "disableParticipantAudio",
          schemaIndex = 9
  )
  val disable_participant_audio: Boolean? = null,
  @field:WireField(
          tag = 11,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "disableParticipantScreensharing",
          schemaIndex = 10
  )
  val disable_participant_screensharing: Boolean? = null,
  @field:WireField(
          tag = 12,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "disableParticipantVideo",
          schemaIndex = 11
  )
  val disable_participant_video: Boolean? = null,
  @field:WireField(
          tag = 13,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "kickParticipant",
          schemaIndex = 12
  )
  val kick_participant: Boolean? = null,
  @field:WireField(
          tag = 14,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "pinParticipant",
          schemaIndex = 13
  )
  val pin_participant: Boolean? = null,
  @field:WireField(
          tag = 15,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "transcriptionEnabled",
          schemaIndex = 14
  )
  val transcription_enabled: Boolean? = null,
  @field:WireField(
          tag = 16,
          adapter = "socket.preset.WaitingRoomType#ADAPTER",
          jsonName = "waitingRoomType",
          schemaIndex = 15
  )
  val waiting_room_type: WaitingRoomType? = null,
  @field:WireField(
          tag = 17,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "isRecorder",
          schemaIndex = 16
  )
  val is_recorder: Boolean? = null,
  @field:WireField(
          tag = 18,
          adapter = "socket.room.RecorderType#ADAPTER",
          jsonName = "recorderType",
          schemaIndex = 17
  )
  val recorder_type: RecorderType? = null,
  @field:WireField(
          tag = 19,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "hiddenParticipant",
          schemaIndex = 18
  )
  val hidden_participant: Boolean? = null,
  @field:WireField(
          tag = 20,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "showParticipantList",
          schemaIndex = 19
  )
  val show_participant_list: Boolean? = null,
  @field:WireField(
          tag = 21,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL",
          jsonName = "canChangeParticipantPermissions",
          schemaIndex = 20
  )
  val can_change_participant_permissions: Boolean? = null,
  @field:WireField(
          tag = 22,
          adapter = "socket.preset.ConnectedMeetingPermissionUpdate#ADAPTER",
          jsonName = "connectedMeetings",
          schemaIndex = 21
  )
  val connected_meetings: ConnectedMeetingPermissionUpdate? = null,
  @field:WireField(
          tag = 23,
          adapter = "socket.preset.MediaPermissionUpdate#ADAPTER",
          schemaIndex = 22
  )
  val media: MediaPermissionUpdate? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PresetUpdates, Nothing>(ADAPTER, unknownFields) {
  // Hidden from Kotlin callers, so Kotlin code cannot reach this member and has to use copy to
  // derive a changed instance.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  // Always throws, and the Nothing return type matches the builder type argument of
  // Message<PresetUpdates, Nothing>, so no builder object ever exists for this class.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Two instances are equal only when every field and the unknown-field bytes match, and the type
  // check rejects subclasses and other message types.
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PresetUpdates) return false
    // Unknown fields are compared first, so two messages with identical known fields but different
    // unrecognised bytes (for example an enum value this build cannot name) are not equal. Each
    // field uses ==, so null equals only null, and the nested messages compare by their own
    // equals.
    return unknownFields == other.unknownFields
        && polls == other.polls
        && plugins == other.plugins
        && chat == other.chat
        && accept_waiting_requests == other.accept_waiting_requests
        && can_accept_production_requests == other.can_accept_production_requests
        && can_edit_display_name == other.can_edit_display_name
        && can_record == other.can_record
        && can_livestream == other.can_livestream
        && can_spotlight == other.can_spotlight
        && disable_participant_audio == other.disable_participant_audio
        && disable_participant_screensharing == other.disable_participant_screensharing
        && disable_participant_video == other.disable_participant_video
        && kick_participant == other.kick_participant
        && pin_participant == other.pin_participant
        && transcription_enabled == other.transcription_enabled
        && waiting_room_type == other.waiting_room_type
        && is_recorder == other.is_recorder
        && recorder_type == other.recorder_type
        && hidden_participant == other.hidden_participant
        && show_participant_list == other.show_participant_list
        && can_change_participant_permissions == other.can_change_participant_permissions
        && connected_meetings == other.connected_meetings
        && media == other.media
  }

  // Caches the hash in the hashCode field inherited from Message, so a later call returns at once.
  // A computed value of exactly zero cannot be told apart from "not yet computed" and is simply
  // recomputed on each call.
  public override fun hashCode(): Int {
    // Reads the cache, which starts at zero, so the first call always enters the branch below.
    var result = super.hashCode
    // Folds the fields in declaration order with multiplier 37, with null adding 0. For two fields
    // a and b the result would be (u*37 + a)*37 + b, where u is the unknown-fields hash. With
    // twenty-three folds the Int wraps on overflow, which is harmless for hashing.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (polls?.hashCode() ?: 0)
      result = result * 37 + (plugins?.hashCode() ?: 0)
      result = result * 37 + (chat?.hashCode() ?: 0)
      result = result * 37 + (accept_waiting_requests?.hashCode() ?: 0)
      result = result * 37 + (can_accept_production_requests?.hashCode() ?: 0)
      result = result * 37 + (can_edit_display_name?.hashCode() ?: 0)
      result = result * 37 + (can_record?.hashCode() ?: 0)
      result = result * 37 + (can_livestream?.hashCode() ?: 0)
      result = result * 37 + (can_spotlight?.hashCode() ?: 0)
      result = result * 37 + (disable_participant_audio?.hashCode() ?: 0)
      result = result * 37 + (disable_participant_screensharing?.hashCode() ?: 0)
      result = result * 37 + (disable_participant_video?.hashCode() ?: 0)
      result = result * 37 + (kick_participant?.hashCode() ?: 0)
      result = result * 37 + (pin_participant?.hashCode() ?: 0)
      result = result * 37 + (transcription_enabled?.hashCode() ?: 0)
      result = result * 37 + (waiting_room_type?.hashCode() ?: 0)
      result = result * 37 + (is_recorder?.hashCode() ?: 0)
      result = result * 37 + (recorder_type?.hashCode() ?: 0)
      result = result * 37 + (hidden_participant?.hashCode() ?: 0)
      result = result * 37 + (show_participant_list?.hashCode() ?: 0)
      result = result * 37 + (can_change_participant_permissions?.hashCode() ?: 0)
      result = result * 37 + (connected_meetings?.hashCode() ?: 0)
      result = result * 37 + (media?.hashCode() ?: 0)
      // Stores the result for later calls. Because the fields are immutable, the cached value
      // stays in step with equals for the life of the instance.
      super.hashCode = result
    }
    return result
  }

  // Lists only the non-null fields, in tag order, as name=value pairs. An instance with nothing
  // set prints PresetUpdates{}, and one with only can_record = true prints
  // PresetUpdates{can_record=true}. Unknown fields never appear here.
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (polls != null) result += """polls=$polls"""
    if (plugins != null) result += """plugins=$plugins"""
    if (chat != null) result += """chat=$chat"""
    if (accept_waiting_requests != null) result += """accept_waiting_requests=$accept_waiting_requests"""
    if (can_accept_production_requests != null) result += """can_accept_production_requests=$can_accept_production_requests"""
    if (can_edit_display_name != null) result += """can_edit_display_name=$can_edit_display_name"""
    if (can_record != null) result += """can_record=$can_record"""
    if (can_livestream != null) result += """can_livestream=$can_livestream"""
    if (can_spotlight != null) result += """can_spotlight=$can_spotlight"""
    if (disable_participant_audio != null) result += """disable_participant_audio=$disable_participant_audio"""
    if (disable_participant_screensharing != null) result += """disable_participant_screensharing=$disable_participant_screensharing"""
    if (disable_participant_video != null) result += """disable_participant_video=$disable_participant_video"""
    if (kick_participant != null) result += """kick_participant=$kick_participant"""
    if (pin_participant != null) result += """pin_participant=$pin_participant"""
    if (transcription_enabled != null) result += """transcription_enabled=$transcription_enabled"""
    if (waiting_room_type != null) result += """waiting_room_type=$waiting_room_type"""
    if (is_recorder != null) result += """is_recorder=$is_recorder"""
    if (recorder_type != null) result += """recorder_type=$recorder_type"""
    if (hidden_participant != null) result += """hidden_participant=$hidden_participant"""
    if (show_participant_list != null) result += """show_participant_list=$show_participant_list"""
    if (can_change_participant_permissions != null) result += """can_change_participant_permissions=$can_change_participant_permissions"""
    if (connected_meetings != null) result += """connected_meetings=$connected_meetings"""
    if (media != null) result += """media=$media"""
    // joinToString adds the braces even when the list is empty, and puts ", " between entries.
    return result.joinToString(prefix = "PresetUpdates{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to the current value, so a call like copy(can_record = false) changes
  // one field and keeps the rest, including the unknown-field bytes. Passing null explicitly
  // clears a field. The positional constructor call below must keep the parameter order of the
  // primary constructor.
  fun copy(
    polls: PollsPermissionUpdate? = this.polls,
    plugins: PluginsPermissionsUpdate? = this.plugins,
    chat: ChatPermissionUpdate? = this.chat,
    accept_waiting_requests: Boolean? = this.accept_waiting_requests,
    can_accept_production_requests: Boolean? = this.can_accept_production_requests,
    can_edit_display_name: Boolean? = this.can_edit_display_name,
    can_record: Boolean? = this.can_record,
    can_livestream: Boolean? = this.can_livestream,
    can_spotlight: Boolean? = this.can_spotlight,
    disable_participant_audio: Boolean? = this.disable_participant_audio,
    disable_participant_screensharing: Boolean? = this.disable_participant_screensharing,
    disable_participant_video: Boolean? = this.disable_participant_video,
    kick_participant: Boolean? = this.kick_participant,
    pin_participant: Boolean? = this.pin_participant,
    transcription_enabled: Boolean? = this.transcription_enabled,
    waiting_room_type: WaitingRoomType? = this.waiting_room_type,
    is_recorder: Boolean? = this.is_recorder,
    recorder_type: RecorderType? = this.recorder_type,
    hidden_participant: Boolean? = this.hidden_participant,
    show_participant_list: Boolean? = this.show_participant_list,
    can_change_participant_permissions: Boolean? = this.can_change_participant_permissions,
    connected_meetings: ConnectedMeetingPermissionUpdate? = this.connected_meetings,
    media: MediaPermissionUpdate? = this.media,
    unknownFields: ByteString = this.unknownFields
  ): PresetUpdates = PresetUpdates(polls, plugins, chat, accept_waiting_requests,
      can_accept_production_requests,
      can_edit_display_name, can_record, can_livestream, can_spotlight, disable_participant_audio,
      disable_participant_screensharing, disable_participant_video, kick_participant,
      pin_participant, transcription_enabled, waiting_room_type, is_recorder, recorder_type,
      hidden_participant, show_participant_list, can_change_participant_permissions,
      connected_meetings, media, unknownFields)

  // The companion holds the single shared adapter used by every encode and decode path, and by
  // parent messages that embed this one.
  companion object {
    // JvmField exposes ADAPTER as a plain static field, so Java code and the adapter strings in
    // other messages' WireField annotations can reach it directly. The constructor arguments
    // declare that the message is length-delimited when nested, that its type URL is used when it
    // is packed into an Any, that it uses proto3 syntax, that there is no identity value, and
    // which .proto file it comes from.
    @JvmField
    val ADAPTER: ProtoAdapter<PresetUpdates> = object : ProtoAdapter<PresetUpdates>(
      FieldEncoding.LENGTH_DELIMITED, 
      PresetUpdates::class, 
      "type.googleapis.com/socket.preset.PresetUpdates", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // The sum must equal the byte count that the forward encode writes, because a parent message
      // writes that count as this message's length prefix. A non-null field costs a tag key plus
      // its value, and a null one adds nothing. For example, can_record = true at tag 7 costs 2
      // bytes (key 56 fits in one varint byte). is_recorder = true at tag 17 costs 3 bytes,
      // because key 136 needs two varint bytes.
      override fun encodedSize(`value`: PresetUpdates): Int = value.unknownFields.size +
          PollsPermissionUpdate.ADAPTER.encodedSizeWithTag(1, value.polls) +
          PluginsPermissionsUpdate.ADAPTER.encodedSizeWithTag(2, value.plugins) +
          ChatPermissionUpdate.ADAPTER.encodedSizeWithTag(3, value.chat) +
          ProtoAdapter.BOOL.encodedSizeWithTag(4, value.accept_waiting_requests) +
          ProtoAdapter.BOOL.encodedSizeWithTag(5, value.can_accept_production_requests) +
          ProtoAdapter.BOOL.encodedSizeWithTag(6, value.can_edit_display_name) +
          ProtoAdapter.BOOL.encodedSizeWithTag(7, value.can_record) +
          ProtoAdapter.BOOL.encodedSizeWithTag(8, value.can_livestream) +
          ProtoAdapter.BOOL.encodedSizeWithTag(9, value.can_spotlight) +
          ProtoAdapter.BOOL.encodedSizeWithTag(10, value.disable_participant_audio) +
          ProtoAdapter.BOOL.encodedSizeWithTag(11, value.disable_participant_screensharing) +
          ProtoAdapter.BOOL.encodedSizeWithTag(12, value.disable_participant_video) +
          ProtoAdapter.BOOL.encodedSizeWithTag(13, value.kick_participant) +
          ProtoAdapter.BOOL.encodedSizeWithTag(14, value.pin_participant) +
          ProtoAdapter.BOOL.encodedSizeWithTag(15, value.transcription_enabled) +
          WaitingRoomType.ADAPTER.encodedSizeWithTag(16, value.waiting_room_type) +
          ProtoAdapter.BOOL.encodedSizeWithTag(17, value.is_recorder) +
          RecorderType.ADAPTER.encodedSizeWithTag(18, value.recorder_type) +
          ProtoAdapter.BOOL.encodedSizeWithTag(19, value.hidden_participant) +
          ProtoAdapter.BOOL.encodedSizeWithTag(20, value.show_participant_list) +
          ProtoAdapter.BOOL.encodedSizeWithTag(21, value.can_change_participant_permissions) +
          ConnectedMeetingPermissionUpdate.ADAPTER.encodedSizeWithTag(22, value.connected_meetings) +
          MediaPermissionUpdate.ADAPTER.encodedSizeWithTag(23, value.media)

      // Writes fields in ascending tag order, skipping nulls. A non-null false is still written,
      // which keeps it distinct from an absent field when decoded.
      override fun encode(writer: ProtoWriter, `value`: PresetUpdates) {
        PollsPermissionUpdate.ADAPTER.encodeWithTag(writer, 1, value.polls)
        PluginsPermissionsUpdate.ADAPTER.encodeWithTag(writer, 2, value.plugins)
        ChatPermissionUpdate.ADAPTER.encodeWithTag(writer, 3, value.chat)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.accept_waiting_requests)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.can_accept_production_requests)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.can_edit_display_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.can_record)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.can_livestream)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.can_spotlight)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.disable_participant_audio)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.disable_participant_screensharing)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.disable_participant_video)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.kick_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.pin_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.transcription_enabled)
        WaitingRoomType.ADAPTER.encodeWithTag(writer, 16, value.waiting_room_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.is_recorder)
        RecorderType.ADAPTER.encodeWithTag(writer, 18, value.recorder_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 19, value.hidden_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 20, value.show_participant_list)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.can_change_participant_permissions)
        ConnectedMeetingPermissionUpdate.ADAPTER.encodeWithTag(writer, 22, value.connected_meetings)
        MediaPermissionUpdate.ADAPTER.encodeWithTag(writer, 23, value.media)
        // Unknown fields go last, after all known tags, so re-encoding a decoded message keeps
        // bytes this build could not interpret.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the calls are in exactly the reverse
      // order of the forward encode. This makes both encoders emit the same byte sequence: tags 1
      // to 23, then the unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: PresetUpdates) {
        // Written first here so that these bytes end up at the tail of the output, matching the
        // forward encoder.
        writer.writeBytes(value.unknownFields)
        MediaPermissionUpdate.ADAPTER.encodeWithTag(writer, 23, value.media)
        ConnectedMeetingPermissionUpdate.ADAPTER.encodeWithTag(writer, 22, value.connected_meetings)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.can_change_participant_permissions)
        ProtoAdapter.BOOL.encodeWithTag(writer, 20, value.show_participant_list)
        ProtoAdapter.BOOL.encodeWithTag(writer, 19, value.hidden_participant)
        RecorderType.ADAPTER.encodeWithTag(writer, 18, value.recorder_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.is_recorder)
        WaitingRoomType.ADAPTER.encodeWithTag(writer, 16, value.waiting_room_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.transcription_enabled)
        ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.pin_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.kick_participant)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.disable_participant_video)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.disable_participant_screensharing)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.disable_participant_audio)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.can_spotlight)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.can_livestream)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.can_record)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.can_edit_display_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.can_accept_production_requests)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.accept_waiting_requests)
        ChatPermissionUpdate.ADAPTER.encodeWithTag(writer, 3, value.chat)
        PluginsPermissionsUpdate.ADAPTER.encodeWithTag(writer, 2, value.plugins)
        PollsPermissionUpdate.ADAPTER.encodeWithTag(writer, 1, value.polls)
      }

      // Every field starts at null, so any tag missing from the input leaves its property unset
      // rather than defaulting to false.
      override fun decode(reader: ProtoReader): PresetUpdates {
        var polls: PollsPermissionUpdate? = null
        var plugins: PluginsPermissionsUpdate? = null
        var chat: ChatPermissionUpdate? = null
        var accept_waiting_requests: Boolean? = null
        var can_accept_production_requests: Boolean? = null
        var can_edit_display_name: Boolean? = null
        var can_record: Boolean? = null
        var can_livestream: Boolean? = null
        var can_spotlight: Boolean? = null
        var disable_participant_audio: Boolean? = null
        var disable_participant_screensharing: Boolean? = null
        var disable_participant_video: Boolean? = null
        var kick_participant: Boolean? = null
        var pin_participant: Boolean? = null
        var transcription_enabled: Boolean? = null
        var waiting_room_type: WaitingRoomType? = null
        var is_recorder: Boolean? = null
        var recorder_type: RecorderType? = null
        var hidden_participant: Boolean? = null
        var show_participant_list: Boolean? = null
        var can_change_participant_permissions: Boolean? = null
        var connected_meetings: ConnectedMeetingPermissionUpdate? = null
        var media: MediaPermissionUpdate? = null
        // forEachTag calls the block once for each field key until this message's bytes end, and
        // returns whatever the block stored through readUnknownField or addUnknownField. If a tag
        // appears twice, the later value simply replaces the earlier one, because each branch
        // assigns rather than merging; this holds for the nested messages too.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> polls = PollsPermissionUpdate.ADAPTER.decode(reader)
            2 -> plugins = PluginsPermissionsUpdate.ADAPTER.decode(reader)
            3 -> chat = ChatPermissionUpdate.ADAPTER.decode(reader)
            4 -> accept_waiting_requests = ProtoAdapter.BOOL.decode(reader)
            5 -> can_accept_production_requests = ProtoAdapter.BOOL.decode(reader)
            6 -> can_edit_display_name = ProtoAdapter.BOOL.decode(reader)
            7 -> can_record = ProtoAdapter.BOOL.decode(reader)
            8 -> can_livestream = ProtoAdapter.BOOL.decode(reader)
            9 -> can_spotlight = ProtoAdapter.BOOL.decode(reader)
            10 -> disable_participant_audio = ProtoAdapter.BOOL.decode(reader)
            11 -> disable_participant_screensharing = ProtoAdapter.BOOL.decode(reader)
            12 -> disable_participant_video = ProtoAdapter.BOOL.decode(reader)
            13 -> kick_participant = ProtoAdapter.BOOL.decode(reader)
            14 -> pin_participant = ProtoAdapter.BOOL.decode(reader)
            15 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
            // An enum number unknown to this build throws inside decode. The catch keeps the field
            // null and moves the raw number into the unknown fields, so decoding does not fail and
            // the value survives a re-encode.
            16 -> try {
              waiting_room_type = WaitingRoomType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Stores the number under its original tag as a varint, the encoding enums use, so
              // the forward encoder writes it back unchanged at the end of the message.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            17 -> is_recorder = ProtoAdapter.BOOL.decode(reader)
            18 -> try {
              recorder_type = RecorderType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            19 -> hidden_participant = ProtoAdapter.BOOL.decode(reader)
            20 -> show_participant_list = ProtoAdapter.BOOL.decode(reader)
            21 -> can_change_participant_permissions = ProtoAdapter.BOOL.decode(reader)
            22 -> connected_meetings = ConnectedMeetingPermissionUpdate.ADAPTER.decode(reader)
            23 -> media = MediaPermissionUpdate.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Named arguments tie each local to its property, so the assignment cannot drift if the
        // constructor's parameter order changes.
        return PresetUpdates(
          polls = polls,
          plugins = plugins,
          chat = chat,
          accept_waiting_requests = accept_waiting_requests,
          can_accept_production_requests = can_accept_production_requests,
          can_edit_display_name = can_edit_display_name,
          can_record = can_record,
          can_livestream = can_livestream,
          can_spotlight = can_spotlight,
          disable_participant_audio = disable_participant_audio,
          disable_participant_screensharing = disable_participant_screensharing,
          disable_participant_video = disable_participant_video,
          kick_participant = kick_participant,
          pin_participant = pin_participant,
          transcription_enabled = transcription_enabled,
          waiting_room_type = waiting_room_type,
          is_recorder = is_recorder,
          recorder_type = recorder_type,
          hidden_participant = hidden_participant,
          show_participant_list = show_participant_list,
          can_change_participant_permissions = can_change_participant_permissions,
          connected_meetings = connected_meetings,
          media = media,
          unknownFields = unknownFields
        )
      }

      // Runs the nested message adapters' redact over the five message fields and keeps the
      // sixteen booleans and two enums as they are. It empties the unknown fields, which also
      // drops any enum numbers that decode parked there. Null nested fields stay null through the
      // safe call.
      override fun redact(`value`: PresetUpdates): PresetUpdates = value.copy(
        polls = value.polls?.let(PollsPermissionUpdate.ADAPTER::redact),
        plugins = value.plugins?.let(PluginsPermissionsUpdate.ADAPTER::redact),
        chat = value.chat?.let(ChatPermissionUpdate.ADAPTER::redact),
        connected_meetings = value.connected_meetings?.let(ConnectedMeetingPermissionUpdate.ADAPTER::redact),
        media = value.media?.let(MediaPermissionUpdate.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Pins the Java serialization version identifier at 0, so the runtime does not derive one from
    // the class shape.
    private const val serialVersionUID: Long = 0L
  }
}
