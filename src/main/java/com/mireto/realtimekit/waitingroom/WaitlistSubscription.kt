/*
 * Holds at most one WaitlistSubscriber to be told when a waiting request is accepted or rejected;
 * subclasses read the protected field to notify it.
 */
package com.mireto.realtimekit.waitingroom

internal abstract class WaitlistSubscription {

    protected var subscriber: WaitlistSubscriber? = null

    /**
     * A second subscribe fails with false until the current subscriber unsubscribes.
     */
    fun subscribe(subscriber: WaitlistSubscriber): Boolean {
        if (this.subscriber == null) {
            this.subscriber = subscriber
            return true
        }
        return false
    }

    fun unsubscribe(subscriber: WaitlistSubscriber): Boolean {
        if (this.subscriber == subscriber) {
            this.subscriber = null
            return true
        }
        return false
    }


    interface WaitlistSubscriber {

        fun onWaitingRequestAccepted()

        fun onWaitingRequestRejected()
    }
}
