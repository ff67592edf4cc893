/*
 * Orders Appt items by their start field ascending, for appointment lists.
 */
package org.seltelin.app.data

internal class AppointmentStartComparator : Comparator<Appt> {
    override fun compare(o1: Appt, o2: Appt) = compareValues(o1.start, o2.start)
}
