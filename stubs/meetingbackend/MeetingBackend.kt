// Stand-in for the meeting backend that the SDK talks to (not served, not rebuilt): a small ktor server on
// https://api.<domain> (port 443 of the loopback) with the REST endpoints the SDK calls and the /ws socket
// (MeetingRooms.kt). It issues the meetings' auth tokens (HS256 JWTs signed with a key made at start) and refuses
// any other; it makes a self-signed certificate for api.<domain>, a trust store holding it and a JVM hosts file
// mapping api.<domain> to this machine. A JVM reaches it with the options of [MeetingBackend.jvmOptions].
package meetingbackend

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.certificates.saveToFile
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.install
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.applicationEnvironment
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.sslConnector
import io.ktor.server.netty.Netty
import io.ktor.server.request.header
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingNode
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import java.io.File
import java.net.InetAddress
import java.net.URLEncoder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import socket.ai.MeetingTranscript
import socket.ai.TranscriptSpeaker
import socket.livestreaming.LiveStreamingEvent
import socket.recording.RecordingEvent

/** The presets a token can carry. */
enum class Preset(val presetName: String, val host: Boolean) {
    HOST("host", true),
    PARTICIPANT("participant", false);

    val presetId: String = UUID.nameUUIDFromBytes("meetingbackend-preset-$presetName".toByteArray()).toString()

    /** Both presets may publish camera, microphone and screen. */
    val canProduce: Boolean get() = true

    val maxVideoStreams: Int get() = 6

    /** Stage access: direct for a preset that may produce, but in a webinar or livestream a participant asks a host first. */
    fun stageAccess(viewType: String): String = if (!canProduce) "NOT_ALLOWED" else if (viewType != GROUP_CALL && !host) "CAN_REQUEST" else "ALLOWED"

    /** The preset in the SDK's ParticipantPreset shape, for the meeting's [viewType] (GROUP_CALL, WEBINAR or LIVESTREAM). */
    internal fun toJson(waitingRoom: Boolean, viewType: String = GROUP_CALL): JsonObject =
        buildJsonObject {
            put("id", presetId)
            put("created_at", PRESET_TIME)
            put("updated_at", PRESET_TIME)
            put("name", presetName)
            putJsonObject("permissions") {
                put("accept_waiting_requests", host)
                put("disable_participant_audio", host)
                put("disable_participant_screensharing", host)
                put("disable_participant_video", host)
                put("kick_participant", host)
                put("pin_participant", host)
                put("can_record", host)
                put("waiting_room_type", if (waitingRoom && !host) "ON_ACCEPT" else "SKIP")
                putJsonObject("plugins") {
                    put("can_close", host)
                    put("can_start", host)
                    putJsonObject("config") {}
                }
                putJsonObject("polls") {
                    put("can_create", host)
                    put("can_vote", true)
                    put("can_view", true)
                }
                putJsonObject("media") {
                    val produce = stageAccess(viewType)
                    putJsonObject("video") { put("can_produce", produce) }
                    putJsonObject("audio") { put("can_produce", produce) }
                    putJsonObject("screenshare") { put("can_produce", produce) }
                }
                putJsonObject("chat") {
                    putJsonObject("public") {
                        put("can_send", true)
                        put("text", true)
                        put("files", true)
                    }
                    putJsonObject("private") {
                        put("can_send", true)
                        put("can_receive", true)
                        put("text", true)
                        put("files", true)
                    }
                }
                put("hidden_participant", false)
                put("show_participant_list", true)
                put("can_edit_display_name", true)
                put("can_accept_production_requests", host)
                put("can_livestream", host)
                put("is_recorder", false)
                put("recorder_type", "NONE")
                put("can_spotlight", host)
                put("stage_enabled", viewType != GROUP_CALL)
                put("stage_access", stageAccess(viewType))
                put("transcription_enabled", true)
                putJsonObject("connected_meetings") {
                    put("can_alter_connected_meetings", host)
                    put("can_switch_connected_meetings", host)
                    put("can_switch_to_parent_meeting", host)
                }
            }
            putJsonObject("ui") {
                putJsonObject("design_tokens") {
                    put("border_radius", "rounded")
                    put("border_width", "thin")
                    putJsonObject("colors") {
                        putJsonObject("brand") { put("500", "#2160FD") }
                        putJsonObject("background") { put("1000", "#081E4A") }
                        put("text", "#FFFFFF")
                        put("text_on_brand", "#FFFFFF")
                        put("video_bg", "#191919")
                        put("danger", "#FF2D2D")
                        put("success", "#62A504")
                        put("warning", "#FFCD07")
                    }
                }
            }
            putJsonObject("config") {
                put("view_type", viewType)
                putJsonObject("media") {
                    putJsonObject("video") {
                        put("quality", "hd")
                        put("frame_rate", 30)
                        put("simulcast", false)
                    }
                }
                putJsonObject("max_video_streams") {
                    put("mobile", maxVideoStreams)
                    put("desktop", maxVideoStreams + 3)
                }
                put("max_screenshare_count", 1)
            }
        }

    companion object {
        private const val PRESET_TIME = "2026-01-01T00:00:00.000Z"
        const val GROUP_CALL = "GROUP_CALL"

        fun of(name: String): Preset = entries.first { it.presetName.equals(name, ignoreCase = true) || it.name.equals(name, ignoreCase = true) }
    }
}

/** What a token issued here carries. */
data class TokenClaims(
    val meetingId: String,
    val orgId: String,
    val participantId: String,
    val name: String,
    val preset: Preset,
    val waitingRoom: Boolean,
    val viewType: String = Preset.GROUP_CALL,
)

/** A peer as the backend sees it, for tests and the console. */
data class PeerSnapshot(
    val peerId: String,
    val participantId: String,
    val name: String,
    val preset: Preset,
    val waitlisted: Boolean,
    val mediaJoined: Boolean,
    val connected: Boolean,
    /** "audio", "video" or "screenshare", with ":paused" when paused. */
    val producers: List<String>,
)

class MeetingBackend(val dir: File = defaultDir()) {
    var domain: String = DEFAULT_DOMAIN
        private set
    val apiHost: String get() = "api.$domain"
    val baseUrl: String get() = "https://$apiHost"

    /** How long a peer whose socket was lost (not closed) stays in its room for a reconnect. */
    var reconnectGraceMillis: Long = 20_000L

    private val address: InetAddress = InetAddress.getLoopbackAddress()
    private val random = SecureRandom()
    private val orgId = UUID.randomUUID().toString()
    private var tokenKey = ByteArray(32)
    private var port = DEFAULT_PORT
    private var fingerprint = ""
    private var server: EmbeddedServer<*, *>? = null
    internal val rooms = Rooms(this)
    private val uploads = ConcurrentHashMap<String, Pair<String?, ByteArray>>()

    val hostsFile: File get() = File(dir, "hosts")
    val trustStoreFile: File get() = File(dir, "truststore.jks")
    private val keyStoreFile: File get() = File(dir, "keystore.jks")

    //region API for the run and the tests

    /** Starts the server for https://api.[domain] on [port] of the loopback. */
    fun start(domain: String = DEFAULT_DOMAIN, port: Int = DEFAULT_PORT): MeetingBackend {
        check(server == null) { "already started" }
        require(!domain.contains("realtime.mireto.com")) { "that domain switches the SDK to client pings" }
        this.domain = domain
        this.port = port
        // The stub makes a new signing key on each start, so a token from an earlier start fails
        // verify.
        random.nextBytes(tokenKey)
        dir.mkdirs()
        val keyStore = keyStoreFor(apiHost)
        hostsFile.writeText("${address.hostAddress} $apiHost\n${address.hostAddress} localhost\n")
        // For a JVM that starts the backend before it resolves a name or opens a TLS connection.
        if (System.getProperty("jdk.net.hosts.file") == null) System.setProperty("jdk.net.hosts.file", hostsFile.absolutePath)
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trustStoreFile.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD)
        }
        server =
            embeddedServer(
                Netty,
                applicationEnvironment { },
                configure = {
                    // HTTP/1.1 only: Netty's ALPN for HTTP/2 needs the JDK's own TLS engine, which a JVM with another
                    // first security provider (Robolectric installs Conscrypt) does not give, and every handshake fails.
                    enableHttp2 = false
                    sslConnector(keyStore, KEY_ALIAS, { STORE_PASSWORD.toCharArray() }, { STORE_PASSWORD.toCharArray() }) {
                        this.host = address.hostAddress
                        this.port = port
                    }
                },
                module = { module() },
            ).start(wait = false)
        return this
    }

    fun stop() {
        server?.stop(200, 2_000)
        server = null
        rooms.stop()
    }

    /**
     * A token for [name] in [meetingId] (made on first use, with [title]) with [preset]; [waitingRoom] sends a participant to the
     * waiting room, [viewType] is the preset's view (GROUP_CALL, WEBINAR or LIVESTREAM); [participantId] is a new one unless a
     * participant is moved.
     */
    fun issueToken(
        meetingId: String,
        name: String,
        preset: Preset = Preset.PARTICIPANT,
        waitingRoom: Boolean = false,
        title: String = meetingId,
        viewType: String = Preset.GROUP_CALL,
        participantId: String = UUID.randomUUID().toString(),
    ): String {
        rooms.meeting(meetingId, title)
        val header = b64(buildJsonObject { put("alg", "HS256"); put("typ", "JWT") }.toString().toByteArray())
        val payload =
            b64(
                buildJsonObject {
                    put("meetingId", meetingId)
                    put("orgId", orgId)
                    put("participantId", participantId)
                    put("name", name)
                    put("preset", preset.presetName)
                    put("waitingRoom", waitingRoom)
                    put("viewType", viewType)
                    // No exp claim is written and verify checks no age, so a token stays valid
                    // until the next start changes the key.
                    put("iat", System.currentTimeMillis() / 1000)
                }.toString().toByteArray(),
            )
        return "$header.$payload.${b64(hmac("HmacSHA256", "$header.$payload"))}"
    }

    /** The claims of a token signed here, or null for any other token. */
    fun verify(token: String?): TokenClaims? {
        val parts = token?.split(".") ?: return null
        if (parts.size != 3) return null
        val expected = b64(hmac("HmacSHA256", "${parts[0]}.${parts[1]}"))
        if (!MessageDigest.isEqual(expected.toByteArray(), parts[2].toByteArray())) return null
        return try {
            val json = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
            fun text(key: String) = json[key]?.jsonPrimitive?.contentOrNull ?: error("no $key")
            TokenClaims(
                meetingId = text("meetingId"),
                orgId = text("orgId"),
                participantId = text("participantId"),
                name = text("name"),
                preset = Preset.of(text("preset")),
                waitingRoom = json["waitingRoom"]?.jsonPrimitive?.booleanOrNull ?: false,
                viewType = json["viewType"]?.jsonPrimitive?.contentOrNull ?: Preset.GROUP_CALL,
            ).takeIf { it.orgId == orgId }
        } catch (e: Exception) {
            null
        }
    }

    /** Closes [peerId]'s socket as a lost connection would (no close frame); false if it has none. */
    fun dropPeer(peerId: String): Boolean = rooms.dropPeer(peerId)

    fun peers(meetingId: String): List<PeerSnapshot> =
        synchronized(rooms.lock) {
            rooms.meetings[meetingId]?.peers?.values?.filter { it.socketJoined }?.map { peer ->
                PeerSnapshot(
                    peerId = peer.id,
                    participantId = peer.claims.participantId,
                    name = peer.name,
                    preset = peer.claims.preset,
                    waitlisted = peer.waitlisted,
                    mediaJoined = peer.mediaJoined,
                    connected = peer.conn != null,
                    producers = peer.openProducers().map { (if (it.screenShare) "screenshare" else it.kind) + if (it.paused) ":paused" else "" },
                )
            } ?: emptyList()
        }

    /** A transcript line spoken by [peerId]: sent to the room and kept for the active-transcript download. */
    fun addTranscript(meetingId: String, peerId: String, sentence: String) {
        val meeting = synchronized(rooms.lock) { rooms.meetings[meetingId] } ?: error("no meeting $meetingId")
        val peer = synchronized(rooms.lock) { meeting.peers[peerId] } ?: error("no peer $peerId")
        val now = System.currentTimeMillis() / 1000
        val transcript =
            MeetingTranscript(
                meeting_id = meetingId,
                transcript = sentence,
                is_partial = false,
                sentence = sentence,
                speaker = TranscriptSpeaker(peer_id = peer.id, participant_id = peer.claims.participantId, custom_participant_id = peer.claims.participantId, display_name = peer.name),
                started_at = now,
                ended_at = now,
                confidence = 1f,
            )
        synchronized(rooms.lock) { meeting.transcriptLines += "$now,${peer.id},${peer.claims.participantId},${peer.claims.participantId},${peer.name},$sentence" }
        rooms.broadcast(meeting, Events.TRANSCRIPT, transcript.encode())
    }

    //endregion

    internal fun newSdpIdentity(): SdpIdentity = SdpIdentity(address.hostAddress, port, token(8), token(24), fingerprint)

    //region TLS and names

    /** The key store for [host]: the one from an earlier start while it still covers the host, else a new one. */
    private fun keyStoreFor(host: String): KeyStore {
        val existing =
            runCatching {
                KeyStore.getInstance("JKS").apply { keyStoreFile.inputStream().use { load(it, STORE_PASSWORD.toCharArray()) } }
            }.getOrNull()?.takeIf { store ->
                val cert = store.getCertificate(KEY_ALIAS) as? X509Certificate
                cert != null && trustStoreFile.exists() &&
                    cert.notAfter.after(Date(System.currentTimeMillis() + 86_400_000L)) &&
                    cert.subjectAlternativeNames.orEmpty().any { it.getOrNull(1) == host }
            }
        val keyStore =
            existing ?: buildKeyStore {
                certificate(KEY_ALIAS) {
                    password = STORE_PASSWORD
                    domains = listOf(host, "localhost")
                    ipAddresses = listOf(address)
                    daysValid = 365
                }
            }.also { store ->
                store.saveToFile(keyStoreFile, STORE_PASSWORD)
                val trust = KeyStore.getInstance("JKS")
                trust.load(null, null)
                trust.setCertificateEntry(KEY_ALIAS, store.getCertificate(KEY_ALIAS))
                trustStoreFile.outputStream().use { trust.store(it, STORE_PASSWORD.toCharArray()) }
            }
        fingerprint =
            MessageDigest.getInstance("SHA-256").digest(keyStore.getCertificate(KEY_ALIAS).encoded).joinToString(":") { "%02X".format(it) }
        return keyStore
    }

    //endregion

    //region HTTP

    private fun Application.module() {
        install(WebSockets)
        routing {
            get("/iceservers") {
                val claims = call.claims() ?: return@get
                val username = "${System.currentTimeMillis() / 1000 + 86_400}:${claims.participantId}"
                val credential = Base64.getEncoder().encodeToString(hmac("HmacSHA1", username))
                call.json(
                    buildJsonObject {
                        put(
                            "iceServers",
                            buildJsonArray {
                                add(buildJsonObject { put("url", "stun:$apiHost:3478") })
                                for (url in listOf("turn:$apiHost:3478?transport=udp", "turns:$apiHost:$port?transport=tcp")) {
                                    add(
                                        buildJsonObject {
                                            put("url", url)
                                            put("username", username)
                                            put("credential", credential)
                                            put("credentialType", "password")
                                        },
                                    )
                                }
                            },
                        )
                    },
                )
            }

            get("/v2/internals/participant-details") {
                val claims = call.claims() ?: return@get
                val meeting = rooms.meeting(claims.meetingId)
                if (claims.participantId in synchronized(rooms.lock) { meeting.kickedUsers }) {
                    return@get call.fail(HttpStatusCode.Forbidden, "Participant was removed from the meeting")
                }
                call.json(
                    buildJsonObject {
                        put("success", true)
                        putJsonObject("data") {
                            putJsonObject("participant") {
                                put("id", claims.participantId)
                                put("name", claims.name)
                                put("customParticipantId", claims.participantId)
                                put("organizationId", claims.orgId)
                                put("picture", JsonNull)
                            }
                            put("preset", claims.preset.toJson(claims.waitingRoom, claims.viewType))
                            putJsonObject("meeting") { put("title", meeting.title) }
                        }
                    },
                )
            }

            post("/v2/recordings") {
                val claims = call.claims() ?: return@post
                val meetingId = call.body()["meeting_id"]?.jsonPrimitive?.contentOrNull ?: claims.meetingId
                if (meetingId != claims.meetingId || !claims.preset.host) return@post call.fail(HttpStatusCode.Forbidden, "Not allowed to record this meeting")
                val meeting = rooms.meeting(meetingId)
                val recording =
                    synchronized(rooms.lock) {
                        if (meeting.recording != null) null else RecordingState(UUID.randomUUID().toString()).also { meeting.recording = it }
                    } ?: return@post call.fail(HttpStatusCode.Conflict, "A recording is already running")
                // In this stub a recording is only a status and room events; no media is captured.
                rooms.broadcast(meeting, Events.RECORDING_STARTED, RecordingEvent(recording_id = recording.id).encode())
                call.json(recording.toJson(meetingId))
            }

            put("/v2/recordings/{id}") {
                val claims = call.claims() ?: return@put
                val meeting = rooms.meeting(claims.meetingId)
                val action = call.body()["action"]?.jsonPrimitive?.contentOrNull
                val recording = synchronized(rooms.lock) { meeting.recording }?.takeIf { it.id == call.parameters["id"] }
                    ?: return@put call.fail(HttpStatusCode.NotFound, "No such recording")
                if (!claims.preset.host) return@put call.fail(HttpStatusCode.Forbidden, "Not allowed to record this meeting")
                val event =
                    synchronized(rooms.lock) {
                        when (action) {
                            "pause" -> Events.RECORDING_PAUSED.also { recording.status = "PAUSED" }
                            "resume" -> Events.RECORDING_STARTED.also { recording.status = "RECORDING" }
                            "stop" -> Events.RECORDING_STOPPED.also { recording.status = "STOPPED"; meeting.recording = null }
                            else -> null
                        }
                    } ?: return@put call.fail(HttpStatusCode.BadRequest, "Unknown action $action")
                rooms.broadcast(meeting, event, RecordingEvent(recording_id = recording.id).encode())
                call.json(recording.toJson(meeting.id))
            }

            get("/v2/recordings/active-recording/{meetingId}") {
                val claims = call.claims() ?: return@get
                val meeting = rooms.meeting(claims.meetingId).takeIf { it.id == call.parameters["meetingId"] }
                    ?: return@get call.fail(HttpStatusCode.Forbidden, "Not this meeting")
                val recording = synchronized(rooms.lock) { meeting.recording } ?: return@get call.fail(HttpStatusCode.NotFound, "No active recording")
                call.json(recording.toJson(meeting.id))
            }

            route("/v2/meetings/{meetingId}") {
                get("/active-livestream") {
                    val meeting = call.ownMeeting() ?: return@get
                    val livestream = synchronized(rooms.lock) { meeting.livestream } ?: return@get call.fail(HttpStatusCode.NotFound, "No active livestream")
                    call.json(livestream.toJson())
                }
                post("/livestreams") {
                    val meeting = call.ownMeeting(host = true) ?: return@post
                    val id = UUID.randomUUID().toString()
                    val livestream =
                        synchronized(rooms.lock) {
                            if (meeting.livestream != null) null
                            else LivestreamState(id, "$baseUrl/livestreams/$id/index.m3u8", token(20), "rtmps://$apiHost:$port/live").also { meeting.livestream = it }
                        } ?: return@post call.fail(HttpStatusCode.Conflict, "A livestream is already running")
                    rooms.broadcast(meeting, Events.STARTED, livestream.toEvent(meeting).encode())
                    rooms.sendViewerCount(meeting)
                    call.json(livestream.toJson())
                }
                post("/active-livestream/stop") {
                    val meeting = call.ownMeeting(host = true) ?: return@post
                    val livestream = synchronized(rooms.lock) { meeting.livestream?.also { it.status = "STOPPED"; meeting.livestream = null } }
                        ?: return@post call.fail(HttpStatusCode.NotFound, "No active livestream")
                    rooms.broadcast(meeting, Events.STOPPED, livestream.toEvent(meeting).encode())
                    call.json(buildJsonObject { putJsonObject("data") { put("message", "Livestream ${livestream.id} stopped") } })
                }
                get("/active-transcript") {
                    val meeting = call.ownMeeting() ?: return@get
                    val hasLines = synchronized(rooms.lock) { meeting.transcriptLines.isNotEmpty() }
                    call.json(
                        buildJsonObject {
                            put("success", true)
                            if (hasLines) {
                                putJsonObject("data") { put("transcript_download_url", "$baseUrl/transcripts/${meeting.id}.csv?signature=${sign("GET:transcripts/${meeting.id}")}") }
                            } else {
                                put("data", JsonNull)
                            }
                        },
                    )
                }
            }

            post("/v2/meetings/chat-upload") {
                val claims = call.claims() ?: return@post
                val body = call.body()
                val meeting = rooms.meeting(claims.meetingId)
                val room = body["roomUUID"]?.jsonPrimitive?.contentOrNull
                if (room != meeting.roomUuid && room != meeting.id) return@post call.fail(HttpStatusCode.Forbidden, "Not this meeting")
                val filename = body["filename"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: "file"
                val key = "${meeting.id}/${UUID.randomUUID()}/${URLEncoder.encode(filename, Charsets.UTF_8).replace("+", "%20")}"
                call.json(
                    buildJsonObject {
                        putJsonObject("data") {
                            put("put_location", "$baseUrl/uploads/$key?signature=${sign("PUT:$key")}")
                            put("get_location", "$baseUrl/uploads/$key?signature=${sign("GET:$key")}")
                        }
                    },
                )
            }

            put("/uploads/{key...}") {
                val key = call.parameters.getAll("key").orEmpty().joinToString("/") { URLEncoder.encode(it, Charsets.UTF_8).replace("+", "%20") }
                if (call.request.queryParameters["signature"] != sign("PUT:$key")) return@put call.fail(HttpStatusCode.Forbidden, "Bad signature")
                uploads[key] = call.request.header("Content-Type") to call.receive<ByteArray>()
                call.respondText("", status = HttpStatusCode.OK)
            }

            get("/uploads/{key...}") {
                val key = call.parameters.getAll("key").orEmpty().joinToString("/") { URLEncoder.encode(it, Charsets.UTF_8).replace("+", "%20") }
                if (call.request.queryParameters["signature"] != sign("GET:$key")) return@get call.fail(HttpStatusCode.Forbidden, "Bad signature")
                val (type, bytes) = uploads[key] ?: return@get call.fail(HttpStatusCode.NotFound, "No such file")
                call.respondBytes(bytes, type?.let { runCatching { ContentType.parse(it) }.getOrNull() } ?: ContentType.Application.OctetStream)
            }

            get("/transcripts/{file}") {
                val meetingId = call.parameters["file"].orEmpty().removeSuffix(".csv")
                if (call.request.queryParameters["signature"] != sign("GET:transcripts/$meetingId")) return@get call.fail(HttpStatusCode.Forbidden, "Bad signature")
                val meeting = synchronized(rooms.lock) { rooms.meetings[meetingId] } ?: return@get call.fail(HttpStatusCode.NotFound, "No such meeting")
                call.respondText(synchronized(rooms.lock) { meeting.transcriptLines.joinToString("\n") }, ContentType.Text.CSV)
            }

            post("/logs") {
                call.claims() ?: return@post
                val raw = call.receive<ByteArray>()
                val text =
                    if (call.request.header("Content-Encoding")?.contains("gzip") == true) GZIPInputStream(raw.inputStream()).readBytes().decodeToString()
                    else raw.decodeToString()
                // The stub only counts the log entries and then drops them.
                val entries = runCatching { Json.parseToJsonElement(text).jsonObject["logs"] as? JsonArray }.getOrNull()?.size ?: 0
                call.json(buildJsonObject { put("success", true); put("received", entries) })
            }

            post("/telemetry") {
                call.claims() ?: return@post
                // The stub only counts the telemetry entries and keeps none of them.
                val entries = runCatching { (call.body()["payload"]?.jsonObject?.get("entries") as? JsonArray)?.size }.getOrNull() ?: 0
                call.json(buildJsonObject { put("success", true); put("received", entries) })
            }

            val socketRoute =
                route("/ws") {
                    webSocket { serveSocket() }
                }
            // The upgrade itself is refused for a token not issued here or for another meeting.
            (socketRoute as RoutingNode).intercept(ApplicationCallPipeline.Plugins) {
                val call = context
                val query = call.request.queryParameters
                val claims = verify(query["authToken"])
                if (claims == null || claims.meetingId != query["roomID"] || query["peerID"].isNullOrBlank()) {
                    call.fail(HttpStatusCode.Unauthorized, "Unauthorized: invalid auth token")
                    finish()
                } else if (claims.participantId in synchronized(rooms.lock) { rooms.meetings[claims.meetingId]?.kickedUsers.orEmpty().toSet() }) {
                    call.fail(HttpStatusCode.Forbidden, "Participant was removed from the meeting")
                    finish()
                }
            }
        }
    }

    private suspend fun io.ktor.server.websocket.DefaultWebSocketServerSession.serveSocket() {
        val query = call.request.queryParameters
        val claims = verify(query["authToken"]) ?: return close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Unauthorized"))
        val conn = Connection(this)
        val peer = rooms.attach(claims, query["peerID"]!!, query["oldPeerID"], conn)
            ?: return close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Peer refused"))
        val writer =
            launch {
                for (frame in conn.out) {
                    send(frame)
                    if (frame is Frame.Close) break
                }
            }
        // The server pings ("2") and the SDK answers ("3"); a missing ping makes the SDK reconnect.
        val pinger =
            launch {
                while (isActive) {
                    delay(PING_INTERVAL)
                    conn.out.trySend(Frame.Text("2"))
                }
            }
        var clean = false
        try {
            for (frame in incoming) {
                when (frame) {
                    is Frame.Binary -> {
                        val message = runCatching { SocketFrame.decode(frame.readBytes()) }.getOrNull() ?: continue
                        rooms.onMessage(peer, message)
                    }
                    is Frame.Text -> if (frame.readText() == "2") conn.out.trySend(Frame.Text("3"))
                    else -> Unit
                }
            }
            clean = withTimeoutOrNull(1.seconds) { closeReason.await() }?.code == CloseReason.Codes.NORMAL.code
        } catch (e: Exception) {
            clean = false
        } finally {
            pinger.cancel()
            writer.cancel()
            rooms.detach(peer, conn, clean)
        }
    }

    private suspend fun ApplicationCall.claims(): TokenClaims? {
        val claims = verify(request.header("Authorization")?.removePrefix("Bearer")?.trim())
        if (claims == null) fail(HttpStatusCode.Unauthorized, "Unauthorized: invalid auth token")
        return claims
    }

    /** The token's meeting, when it is the one in the path (and, with [host], the token is a host's). */
    private suspend fun ApplicationCall.ownMeeting(host: Boolean = false): Meeting? {
        val claims = claims() ?: return null
        if (claims.meetingId != parameters["meetingId"] || (host && !claims.preset.host)) {
            fail(HttpStatusCode.Forbidden, "Not allowed for this meeting")
            return null
        }
        return rooms.meeting(claims.meetingId)
    }

    private suspend fun ApplicationCall.body(): JsonObject =
        runCatching { Json.parseToJsonElement(receiveText()).jsonObject }.getOrDefault(JsonObject(emptyMap()))

    private suspend fun ApplicationCall.json(body: JsonObject, status: HttpStatusCode = HttpStatusCode.OK) =
        respondText(body.toString(), ContentType.Application.Json, status)

    /** Errors in the SDK's ApiErrorEnvelope shape. */
    private suspend fun ApplicationCall.fail(status: HttpStatusCode, message: String) =
        json(buildJsonObject { putJsonObject("error") { put("code", status.value); put("message", message) } }, status)

    private fun RecordingState.toJson(meetingId: String) =
        buildJsonObject {
            put("success", true)
            putJsonObject("data") {
                put("id", id)
                put("meeting_id", meetingId)
                put("status", status)
            }
        }

    private fun LivestreamState.toJson() =
        buildJsonObject {
            put("success", true)
            putJsonObject("data") {
                put("id", id)
                put("url", url)
                put("status", status)
                put("stream_key", streamKey)
                put("ingestion_server", ingestionServer)
            }
        }

    private fun LivestreamState.toEvent(meeting: Meeting) =
        LiveStreamingEvent(
            livestream_id = id,
            name = meeting.title,
            meeting_id = meeting.id,
            playback_url = url,
            org_id = orgId,
            room_name = meeting.title,
            room_uuid = meeting.roomUuid,
            status = status,
        )

    //endregion

    private fun hmac(algorithm: String, text: String): ByteArray =
        Mac.getInstance(algorithm).apply { init(SecretKeySpec(tokenKey, algorithm)) }.doFinal(text.toByteArray())

    private fun sign(text: String): String = b64(hmac("HmacSHA256", text))

    private fun b64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun token(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    companion object {
        const val DEFAULT_DOMAIN = "meet.seltelin.test"
        const val DEFAULT_PORT = 443
        const val STORE_PASSWORD = "meetingbackend"
        private const val KEY_ALIAS = "meetingbackend"
        private val PING_INTERVAL = 10.seconds

        /** The folder of the hosts file and the stores: -Dmeetingbackend.dir, else meetingbackend in the temp folder. */
        fun defaultDir(): File = File(System.getProperty("meetingbackend.dir") ?: File(System.getProperty("java.io.tmpdir"), "meetingbackend").path)

        /** What a client JVM needs to reach the backend whose files are in [dir]. */
        fun jvmOptions(dir: File = defaultDir()): List<String> =
            listOf(
                "-Djdk.net.hosts.file=${File(dir, "hosts").absolutePath}",
                "-Djavax.net.ssl.trustStore=${File(dir, "truststore.jks").absolutePath}",
                "-Djavax.net.ssl.trustStorePassword=$STORE_PASSWORD",
            )
    }
}

/**
 * Runs the backend by hand: `main [domain]`, then one command a line on standard input:
 * `token MEETING NAME [host|participant] [waiting]`, `peers MEETING`, `drop PEER`, `transcript MEETING PEER TEXT`, `quit`.
 */
fun main(args: Array<String>) {
    val backend = MeetingBackend().start(args.firstOrNull() ?: MeetingBackend.DEFAULT_DOMAIN)
    println("meeting backend on ${backend.baseUrl} (wss://${backend.apiHost}/ws); baseDomain ${backend.domain}")
    println("client JVM options: ${MeetingBackend.jvmOptions(backend.dir).joinToString(" ")}")
    while (true) {
        val words = readLine()?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: break
        try {
            when (words.firstOrNull()) {
                null -> Unit
                "token" -> println(backend.issueToken(words[1], words[2], Preset.of(words.getOrElse(3) { "participant" }), words.getOrNull(4) == "waiting"))
                "peers" -> backend.peers(words[1]).forEach(::println)
                "drop" -> println(backend.dropPeer(words[1]))
                "transcript" -> backend.addTranscript(words[1], words[2], words.drop(3).joinToString(" "))
                "quit", "exit" -> break
                else -> println("commands: token MEETING NAME [host|participant] [waiting] | peers MEETING | drop PEER | transcript MEETING PEER TEXT | quit")
            }
        } catch (e: Exception) {
            println("error: ${e.message}")
        }
    }
    backend.stop()
}
