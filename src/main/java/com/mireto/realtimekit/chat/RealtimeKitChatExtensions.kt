package com.mireto.realtimekit.chat

import android.net.Uri
import com.mireto.realtimekit.platform.RtkUri

/** Send an image message */
fun RtkChat.sendImageMessage(imageUri: Uri, onResult: (ChatFileError?) -> Unit) {
  // The Android Uri is wrapped in RtkUri. An empty peerIds list is passed when no participants are
  // given.
  sendImageMessage(RtkUri(imageUri), emptyList(), onResult)
}

/** Send an image message to the specified participants */
fun RtkChat.sendImageMessage(
  imageUri: Uri,
  peerIds: List<String>,
  onResult: (ChatFileError?) -> Unit,
) {
  // This overload differs only in forwarding the given peerIds instead of an empty list.
  sendImageMessage(RtkUri(imageUri), peerIds, onResult)
}

/** Send a file message */
fun RtkChat.sendFileMessage(fileUri: Uri, onResult: (ChatFileError?) -> Unit) {
  sendFileMessage(RtkUri(fileUri), emptyList(), onResult)
}

/** Send a file message to the specified participants */
fun RtkChat.sendFileMessage(
  fileUri: Uri,
  peerIds: List<String>,
  onResult: (ChatFileError?) -> Unit,
) {
  sendFileMessage(RtkUri(fileUri), peerIds, onResult)
}
