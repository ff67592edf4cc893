package com.mireto.realtimekit.media.processors

/**
 * Interface for video filters that can be applied to video frames.
 * Currently there are two types of video filters that can be applied to the video frame.
 * [BitmapVideoFilter] receives each VideoFrame as a bitmap
 * [RawVideoFilter] receives the VideoFrame so you can process it like any other VideoFrame
 */
interface VideoFilter
