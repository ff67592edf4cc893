package com.mireto.realtimekit.platform
