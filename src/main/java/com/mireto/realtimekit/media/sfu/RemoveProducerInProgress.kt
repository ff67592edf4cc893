package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException

// removes the failed task's producer from the in-progress producers while holding their lock
internal suspend fun RtkSfuClient.removeProducerInProgress(e: ConsumerCreationTaskException): Boolean =
    producersInProgressMutex.withLock { producersInProgress.remove(e.options.producerId) }
