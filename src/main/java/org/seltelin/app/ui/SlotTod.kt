package org.seltelin.app.ui

// Time of day of a slot.
enum class SlotTod {
    /**
     * Entry order sets ordinals and compareTo, so reordering changes both.
     */
    Amanecer,
    Dia,
    Tarde,
    Noche,
}
