/*
 * Builds an RtkChat from the injected services by wiring a dedicated single-thread coroutine
 * scope, a file uploader and a socket controller. Each create call makes a new scope that the
 * controller and the returned chat share.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.socketservice.ChatSocketServiceController
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.info.PrivateChatPermissions
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.socket.socketservice.SockratesSocketService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext

internal class RtkChatFactory(
    private val selfParticipant: RtkSelfParticipant,
    private val privateChatPermissions: PrivateChatPermissions,
    private val sockratesSocketService: SockratesSocketService,
    private val apiClient: IApiClient,
    private val platformUtilsProvider: IRtkPlatformUtilsProvider,
    private val roomUUID: String,
) {

    fun create(): RtkChat {
        // Every call starts a new dedicated thread, so work sent to this scope runs one task at a
        // time on it.
        val chatDispatcher = newSingleThreadContext("RealtimeKitChat")
        val chatCoroutineScope = CoroutineScope(chatDispatcher)
        val chatFileUploader = DefaultChatFileUploader(roomUUID, apiClient)
        // The private-chat permission flags are read once here, and each controller gets a fresh
        // set of rate limiters.
        val chatSocketEngine =
            ChatSocketServiceController(
                selfParticipant = selfParticipant,
                socketService = sockratesSocketService,
                platformUtilsProvider = platformUtilsProvider,
                canSendPrivateChatText = privateChatPermissions.canSendText,
                canSendPrivateChatFile = privateChatPermissions.canSendFiles,
                chatFileUploader = chatFileUploader,
                messageRateLimiters = ChatMessageRateLimiters(),
                scope = chatCoroutineScope,
            )
        return RtkChat(chatSocketEngine, chatCoroutineScope)
    }
}
