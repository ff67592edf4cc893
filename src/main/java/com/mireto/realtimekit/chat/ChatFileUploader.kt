/*
 * Contract for uploading a chat file: a suspending call that returns either the uploaded location
 * or a failure reason.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.platform.PlatformFile

interface ChatFileUploader {
    sealed interface UploadFileResult {
        data class Uploaded(val getLocation: String): UploadFileResult
        data class UploadFailed(val reason: String): UploadFileResult
    }
    suspend fun uploadFile(file: PlatformFile): UploadFileResult
}
