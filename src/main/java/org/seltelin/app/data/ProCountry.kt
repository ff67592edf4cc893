/*
 * Groups a country code with its name, flag and license strings.
 */
package org.seltelin.app.data

data class ProCountry(val code: String, val name: String, val flag: String, val license: String)
