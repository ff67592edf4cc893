/*
 * Defines the sounds the engine synthesizes; each entry's ordinal indexes the engine's per-sound
 * gain arrays, and its label appears in the playback notification.
 */
package org.seltelin.app.peace

/** Sonidos relajantes generados en tiempo real */
enum class Ambient(val label: String, val emoji: String) {
    Rain("Lluvia", "🌧️"),
    Ocean("Mar", "🌊"),
    Wind("Viento", "🍃"),
    Brown("Ruido marrón", "🟤"),
    Bowl("Cuenco", "🔔"),
    Night("Noche de grillos", "🌙"),
    Forest("Bosque con pájaros", "🌲"),
    Fire("Fogata", "🔥"),
    Stream("Río", "🏞️"),
}
