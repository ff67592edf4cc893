/*
 * Converts Firestore document snapshots into the app's appointment, professional, post and
 * question models, and turns phone numbers into WhatsApp form. Each mapper reads fields by name
 * and substitutes empty strings, zeros, false or fixed defaults where a value is missing.
 * Timestamps go through the private instant helper. An appointment without a stored start falls
 * back to localStart, which combines its day and time strings in the device's zone.
 */
package org.seltelin.app.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/* Timestamp de Firestore -> Instant de JVM */
private fun DocumentSnapshot.instant(f: String): Instant? =
    getTimestamp(f, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)?.toDate()?.toInstant()

/** "yyyy-MM-dd" + "HH:mm" -> Instant en la zona local; EPOCH si no se puede interpretar. */
private fun localStart(day: String?, time: String?): Instant = try {
    // Day and time are joined into an ISO local date-time. A null part becomes the text "null", so
    // the parse fails, and any failure returns the epoch instead of throwing.
    LocalDateTime.parse("${day}T${time}").atZone(ZoneId.systemDefault()).toInstant()
} catch (_: Exception) {
    Instant.EPOCH
}

/**
 * String fields default to empty, duration defaults to 0, and firstVisit stays null when absent.
 * The start comes from startAt, or else from day and time, so a document with neither starts at
 * the epoch. createdAt and updatedAt use estimated server timestamps, so a pending write still
 * yields an instant.
 */
fun DocumentSnapshot.toAppt(): Appt = Appt(
    id = id,
    profileId = getString("profileId").orEmpty(),
    profileName = getString("profileName").orEmpty().ifBlank { "Especialista" },
    patientUid = getString("patientUid").orEmpty(),
    patientName = getString("patientName").orEmpty(),
    phone = getString("phone").orEmpty(),
    service = getString("service").orEmpty(),
    modality = getString("modality").orEmpty(),
    day = getString("day").orEmpty(),
    time = getString("time").orEmpty(),
    slotId = getString("slotId").orEmpty(),
    notes = getString("notes").orEmpty(),
    reason = getString("reason").orEmpty(),
    firstVisit = getBoolean("firstVisit"),
    paymentMethod = getString("paymentMethod").orEmpty(),
    duration = (getLong("duration") ?: 0L).toInt(),
    location = getString("location").orEmpty(),
    callLink = getString("callLink").orEmpty(),
    callPlatform = getString("callPlatform").orEmpty(),
    proWhatsapp = getString("proWhatsapp").orEmpty(),
    status = getString("status").orEmpty(),
    cancelledBy = getString("cancelledBy").orEmpty(),
    start = getTimestamp("startAt")?.toDate()?.toInstant() ?: localStart(getString("day"), getString("time")),
    createdAt = instant("createdAt"),
    updatedAt = instant("updatedAt"),
    preNote = getString("preNote").orEmpty(),
)

fun DocumentSnapshot.toPro(): Pro {
    // Modalidad: `modality` puede ser un array o un String.
    val modRaw = get("modality")
    // A string is matched case-insensitively against the three known modalities, and "linea" also
    // counts as "en línea". For example, "Presencial y linea" gives [en línea, presencial], always
    // in candidate order. Lists keep only their string entries, and any other type gives an empty
    // list.
    val modality = when (modRaw) {
        is List<*> -> modRaw.filterIsInstance<String>()
        is String -> listOf("en línea", "presencial", "híbrida")
            .filter { modRaw.contains(it, true) || (it == "en línea" && modRaw.contains("linea", true)) }
        else -> emptyList()
    }
    // A missing or non-map schedule leaves sch null, so every Schedule field below takes its
    // default.
    val sch = get("schedule") as? Map<*, *>
    // displayName wins over name, and area over city, whenever the first field exists, even as an
    // empty string.
    return Pro(
        id = id,
        name = getString("displayName") ?: getString("name") ?: "Especialista",
        profession = getString("profession").orEmpty(),
        professions = (get("professions") as? List<*>)?.filterIsInstance<String>().orEmpty(),
        specialty = getString("specialty").orEmpty(),
        area = getString("area") ?: getString("city").orEmpty(),
        address = getString("address").orEmpty(),
        modality = modality,
        bio = getString("bio").orEmpty(),
        topics = (get("topics") as? List<*>)?.filterIsInstance<String>().orEmpty(),
        services = (get("services") as? List<*>).orEmpty().mapNotNull { s ->
            val m = s as? Map<*, *> ?: return@mapNotNull null
            // Non-map entries are skipped. A numeric price is truncated, so 450.9 becomes 450, and
            // a missing price stays null.
            Service(
                name = (m["name"] as? String).orEmpty(),
                price = (m["price"] as? Number)?.toLong(),
                online = (m["online"] as? Boolean) ?: false,
            )
        },
        priceFrom = (get("priceFrom") as? Number)?.toLong(),
        acceptsBookings = getBoolean("acceptsBookings") ?: false,
        schedule = Schedule(
            days = (sch?.get("days") as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: listOf(1, 2, 3, 4, 5),
            start = (sch?.get("start") as? String) ?: "09:00",
            end = (sch?.get("end") as? String) ?: "18:00",
            slotMinutes = (sch?.get("slotMinutes") as? Number)?.toInt() ?: 60,
            skip = (sch?.get("skip") as? List<*>)?.filterIsInstance<String>().orEmpty(),
            minNotice = (sch?.get("minNotice") as? Number)?.toInt() ?: 120,
        ),
        photoUrl = getString("photoUrl").orEmpty(),
        verified = getBoolean("verified") ?: false,
        // Si el profesional oculta su folio, no llega a la UI.
        licenseNumber = if (getBoolean("hideLicense") == true) "" else getString("licenseNumber").orEmpty(),
        phone = getString("phone").orEmpty(),
        acceptsPhoneBooking = getBoolean("acceptsPhoneBooking") ?: false,
        paymentMethods = (get("paymentMethods") as? List<*>)?.filterIsInstance<String>().orEmpty(),
        paymentNotes = getString("paymentNotes").orEmpty(),
        bookingUrl = getString("bookingUrl").orEmpty(),
        status = getString("status").orEmpty(),
        institution = getString("institution").orEmpty(),
        degree = getString("degree").orEmpty(),
        bannerTone = getString("bannerTone").orEmpty(),
        bannerScene = getString("bannerScene").orEmpty(),
        // Solidaridad: cuotas del mes + precio, saneados (nunca pasar de 8 / 300).
        solidarityPerMonth = get("solidarity")?.let { it as? Map<*, *> }?.let {
            // perMonth counts only when enabled is exactly true, and it is clamped, so 12 becomes
            // 8 and -3 becomes 0. The price below is clamped regardless of enabled, so 500 becomes
            // 300.
            if (it["enabled"] == true) ((it["perMonth"] as? Number)?.toInt() ?: 0).coerceIn(0, 8) else 0
        } ?: 0,
        solidarityPrice = (get("solidarity") as? Map<*, *>)?.get("price")?.let { (it as? Number)?.toInt() }
            ?.coerceIn(0, 300) ?: 0,
        // Solo se muestra el video si es un enlace https; se ignora cualquier otra cosa.
        videoUrl = getString("videoUrl").orEmpty().let { if (it.startsWith("https://")) it else "" },
        countryCode = getString("countryCode").orEmpty(),
        // Fundador: solo si el campo es exactamente true.
        founder = getBoolean("founder") == true,
        // Como mucho cinco destacados (icono, texto); se descartan los de texto vacío.
        highlights = (get("highlights") as? List<*>).orEmpty().mapNotNull { h ->
            val m = h as? Map<*, *> ?: return@mapNotNull null
            // Blank entries are dropped before take(5), so up to five non-blank highlights survive
            // even after empty ones. A missing icon becomes an empty string.
            val text = (m["text"] as? String).orEmpty()
            if (text.isBlank()) return@mapNotNull null
            (m["icon"] as? String).orEmpty() to text
        }.take(5),
    )
}

/**
 * Missing like and comment counts read as 0. at is the estimated createdAt and may be null.
 */
fun DocumentSnapshot.toPost(): Post = Post(
    id = id,
    authorUid = getString("authorUid").orEmpty(),
    authorName = getString("authorName").orEmpty(),
    authorUsername = getString("authorUsername").orEmpty(),
    authorAvatarUrl = getString("authorAvatarUrl").orEmpty(),
    title = getString("title").orEmpty(),
    text = getString("text").orEmpty(),
    category = getString("category").orEmpty(),
    likeCount = (getLong("likeCount") ?: 0L).toInt(),
    commentCount = (getLong("commentCount") ?: 0L).toInt(),
    at = instant("createdAt"),
)

/**
 * answerCount defaults to 0, and at stays null when createdAt is absent.
 */
fun DocumentSnapshot.toQuestion(): Question = Question(
    id = id,
    title = getString("title").orEmpty(),
    body = getString("body").orEmpty(),
    topic = getString("topic").orEmpty(),
    authorUid = getString("authorUid").orEmpty(),
    authorName = getString("authorName").orEmpty(),
    answerCount = (getLong("answerCount") ?: 0L).toInt(),
    at = instant("createdAt"),
)

/** Número de WhatsApp en formato internacional sin "+". MX (diez dígitos) -> "52…". */
fun waNumber(phone: String): String {
    // Non-digits are removed first, so "(55) 1234-5678" yields ten digits and returns
    // "525512345678". Any other length, including an already prefixed number or an empty result,
    // is returned unchanged.
    val d = phone.filter(Char::isDigit)
    return if (d.length == 10) "52$d" else d
}
