/*
 * Streams the appointments whose patientUid equals u, as a list sorted by start, until the channel
 * closes.
 */
package org.seltelin.app.data

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal

suspend fun ProducerScope<List<Appt>>.myAppointmentsProducer(u: String) {
    val reg = Repo.db.collection("appointments").whereEqualTo("patientUid", u)
        .addSnapshotListener { s, e ->
            if (e == null && s != null)
                // The query has no orderBy, so each snapshot is sorted here.
                trySend(s.documents.map { it.toAppt() }.sortedWith(AppointmentStartComparator()))
        }
    awaitClose { reg.remove() }
}
