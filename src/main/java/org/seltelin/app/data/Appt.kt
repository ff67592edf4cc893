package org.seltelin.app.data

import java.time.Instant

/**
 * A booked appointment. Modality is "en línea" or "presencial"; status is one of
 * pending | confirmed | cancelled | completed | noshow.
 */
data class Appt(
    val id: String,
    val profileId: String,
    val profileName: String,
    val patientUid: String,
    val patientName: String,
    val phone: String,
    val service: String,
    val modality: String,        // "en línea" | "presencial"
    val day: String,
    val time: String,
    val slotId: String,
    val notes: String,
    val reason: String,
    val firstVisit: Boolean?,
    val paymentMethod: String,
    val duration: Int,           // slot length, minutes
    val location: String,
    val callLink: String,
    val callPlatform: String,
    val proWhatsapp: String,
    val status: String,          // pending | confirmed | cancelled | completed | noshow
    val cancelledBy: String,
    val start: Instant,          // slot start
    val createdAt: Instant?,
    val updatedAt: Instant?,
    val preNote: String = ""
) {
    /**
     * This is an exact, accent-sensitive match, so any other spelling counts as in person.
     */
    val online: Boolean get() = modality == "en línea"

    /** Upcoming = a live booking that hasn't started yet (cancelled/completed/noshow are history). */
    val isUpcoming: Boolean get() = start.isAfter(Instant.now()) && (status == "pending" || status == "confirmed")

    /** The "open call" gate — confirmed, online, within the slot's length (60 min if unset) plus a 60-min tail. */
    val callOpen: Boolean get() {
        if (status != "confirmed" || !online) return false
        // Worked example: duration 50 gives (50 + 60) × 60 = 6600 s, so the call stays open until
        // 1 h 50 min after start. Duration 0 or negative gives 120 min.
        val endish = start.plusSeconds(((if (duration > 0) duration else 60) + 60).toLong() * 60L)
        // There is no lower bound, so a confirmed online call reads as open at any time before
        // that end, even days ahead.
        return Instant.now().isBefore(endish)
    }

    /** Patient may cancel anytime more than 12 h before the start. */
    val canCancel: Boolean get() = isUpcoming && Instant.now().isBefore(start.minusSeconds(12 * 3600L))
}
