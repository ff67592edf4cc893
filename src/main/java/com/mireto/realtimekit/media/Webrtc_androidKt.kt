package com.mireto.realtimekit.media
