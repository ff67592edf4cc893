package org.seltelin.app.ui

// Un paso de una lista: su texto, si ya está hecho y la acción al tocarlo.
data class Step(val text: String, val done: Boolean, val onClick: () -> Unit)
