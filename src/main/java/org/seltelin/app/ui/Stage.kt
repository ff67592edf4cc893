/*
 * Names four states: Idle, Waiting, Ready and Joining.
 */
package org.seltelin.app.ui

enum class Stage { Idle, Waiting, Ready, Joining }
