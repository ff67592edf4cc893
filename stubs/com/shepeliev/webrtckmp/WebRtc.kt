// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) set-up: the factory builders are kept, there is no native engine to start.
package com.shepeliev.webrtckmp

import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.PeerConnectionFactory
import realtimekit.org.webrtc.VideoProcessor

interface VideoProcessorFactory {
    fun createVideoProcessor(): VideoProcessor
}

object WebRtc {
    /** The EGL context renderers share unless one was passed to [createPeerConnectionFactoryBuilder]. */
    val rootEglBase: EglBase
        get() = configuredEglBase ?: defaultEglBase

    private val defaultEglBase: EglBase by lazy { EglBase.create() }
    private var configuredEglBase: EglBase? = null
    internal var videoProcessorFactory: VideoProcessorFactory? = null
        private set
    internal var peerConnectionFactoryBuilder: PeerConnectionFactory.Builder? = null
        private set

    fun createInitializationOptionsBuilder(): PeerConnectionFactory.InitializationOptions.Builder =
        PeerConnectionFactory.InitializationOptions.Builder()

    fun createPeerConnectionFactoryBuilder(
        eglContext: EglBase?,
        optionsBuilder: PeerConnectionFactory.InitializationOptions.Builder,
    ): PeerConnectionFactory.Builder {
        configuredEglBase = eglContext
        return PeerConnectionFactory.Builder(optionsBuilder)
    }

    fun configure(
        videoProcessorFactory: VideoProcessorFactory?,
        peerConnectionFactoryBuilder: PeerConnectionFactory.Builder,
    ) {
        this.videoProcessorFactory = videoProcessorFactory
        this.peerConnectionFactoryBuilder = peerConnectionFactoryBuilder
    }
}
