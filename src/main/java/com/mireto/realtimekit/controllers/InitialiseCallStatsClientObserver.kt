package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.internal.callstats.events.EventData
import com.mireto.realtimekit.internal.callstats.observers.CallStatsObserver

/**
 * Observer for CallStats client callbacks.
 *
 * Keeps the default implementation of every [CallStatsObserver] callback.
 */
class InitialiseCallStatsClientObserver: CallStatsObserver
