/*
 * Holds a professional's profile as an immutable data class. Its derived properties compute
 * display and filter values from the raw modality strings, status, profession fields and services
 * each time they are read.
 */
package org.seltelin.app.data

/**
 * Perfil de un profesional. [Service.price] y [priceFrom] son opcionales.
 */
data class Pro(
    val id: String,
    val name: String,
    val profession: String,
    val professions: List<String>,
    val specialty: String,
    val area: String,
    val address: String,
    val modality: List<String>,      // "presencial" | "en línea" | "híbrida"
    val bio: String,
    val topics: List<String>,
    val services: List<Service>,
    val priceFrom: Long?,
    val acceptsBookings: Boolean,
    val schedule: Schedule,
    val photoUrl: String,
    val verified: Boolean,
    val licenseNumber: String,
    val phone: String,
    val acceptsPhoneBooking: Boolean,
    val paymentMethods: List<String>,
    val paymentNotes: String,
    val bookingUrl: String,
    val status: String,              // vacío, "approved" o "published" = publicado
    val avg: Double = 0.0,
    val count: Int = 0,
    val highlights: List<Pair<String, String>> = emptyList(),
    val videoUrl: String = "",
    val institution: String = "",
    val degree: String = "",
    val bannerTone: String = "",
    val bannerScene: String = "",
    val solidarityPerMonth: Int = 0, // 0 = no ofrece solidaridad
    val solidarityPrice: Int = 0,
    val countryCode: String = "",
    val founder: Boolean = false,
) {
    /** ¿Ofrece precio solidario? */
    val solidarityOn: Boolean get() = solidarityPerMonth > 0

    /**
     * Counts as online when the modality is "en línea" or "híbrida", or when any service's own
     * online flag is set, even if the modality is only "presencial".
     */
    val online: Boolean get() =
        modality.any { it == "en línea" || it == "híbrida" } || services.any { it.online }
    val inPerson: Boolean get() = modality.any { it == "presencial" || it == "híbrida" }
    /**
     * An empty or whitespace-only status counts as published, as do "approved" and "published";
     * any other value makes this false.
     */
    val published: Boolean get() = status.isBlank() || status == "approved" || status == "published"
    /**
     * Falls back to the single profession when the list is empty, drops blank entries, and joins
     * the rest with " · ", so ["", "Psicóloga"] gives "Psicóloga".
     */
    val professionText: String get() = professions.ifEmpty { listOf(profession) }.filter { it.isNotBlank() }.joinToString(" · ")
    /**
     * Case-sensitive substring match over both the list and the single profession field.
     */
    val isPsychiatrist: Boolean get() = (professions + profession).any { "Psiquiatr" in it }
    /** Precio desde: el explícito (> 0) o el menor positivo de los servicios; null si no hay */
    val minPrice: Long? get() = priceFrom?.takeIf { it > 0 }
        ?: services.mapNotNull { it.price }.filter { it > 0 }.minOrNull()
}
