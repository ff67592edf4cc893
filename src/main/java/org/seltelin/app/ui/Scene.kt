/*
 * Declares a fixed set of six scene values, from Dawn through Fog.
 */
package org.seltelin.app.ui

enum class Scene { Dawn, Day, Dusk, Night, Rain, Fog }
