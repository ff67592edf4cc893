/*
 * Runs as a periodic background job that, for the signed-in user, loads their appointments once
 * and hands them to Alerts. It then fetches the latest message for up to ten recent confirmed or
 * completed appointments and hands those appointment/message pairs to Alerts. schedule registers
 * the job with WorkManager.
 */
package org.seltelin.app.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.time.Duration
import java.time.Instant
import java.util.concurrent.TimeUnit
import org.seltelin.app.data.Repo

/**
 * Tarea periódica (cada ~15').
 * Baja tus citas y genera alertas de citas y de mensajes nuevos.
 */
class CheckWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        // With nobody signed in, the job reports success rather than retry, so nothing is re-run
        // early.
        val uid = Repo.auth.currentUser?.uid ?: return Result.success()
        return try {
            val appts = Repo.myAppointmentsOnce(uid)
            Alerts.processAppointments(applicationContext, appts)
            val cutoff = Instant.now().minus(Duration.ofDays(14))
            // Keeps appointments starting after a point 14 days back, including future ones;
            // takeLast(10) keeps the last ten in the order Repo returned.
            val active = appts.filter { (it.status == "confirmed" || it.status == "completed") && it.start.isAfter(cutoff) }
                .takeLast(10)
            // A failed or null message lookup drops only that appointment instead of failing the
            // whole run.
            val msgs = active.mapNotNull { a -> runCatching { Repo.lastMessageOnce(a.id) }.getOrNull()?.let { a to it } }
            Alerts.processMessages(applicationContext, msgs)
            Result.success()
        } catch (e: Exception) {
            // Any other failure asks WorkManager to run the job again later.
            Result.retry()
        }
    }

    companion object {
        fun schedule(ctx: Context) {
            val req = PeriodicWorkRequestBuilder<CheckWorker>(15, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // KEEP leaves existing "revisar-citas" work in place, so repeated calls do not restart
            // its 15-minute period; runs need a connected network.
            WorkManager.getInstance(ctx)
                .enqueueUniquePeriodicWork("revisar-citas", ExistingPeriodicWorkPolicy.KEEP, req)
        }
    }
}
