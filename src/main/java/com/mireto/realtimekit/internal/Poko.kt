/*
 * Declares a marker annotation for classes that is dropped after compilation, because its
 * retention is SOURCE.
 */
package com.mireto.realtimekit.internal

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class Poko
