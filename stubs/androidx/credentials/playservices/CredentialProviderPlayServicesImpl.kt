// Stand-in for the Google account provider that play-services-auth registers with Credential Manager
// (androidx.credentials:credentials-play-services-auth over Google Play services): no Google servers; it answers
// a Google ID-token request with the Google account set on this "phone". Found by CredentialManager through the
// manifest meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY" on the CredentialProviderMetadataHolder service.
package androidx.credentials.playservices

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject

// Only carries the manifest meta-data that names the provider.
class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {
    // A Google account on the phone.
    class Account(val email: String, val name: String)

    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val a = account
        val google = request.credentialOptions.any { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        executor.execute {
            when {
                cancel -> callback.onError(GetCredentialCancellationException("The user closed the account chooser."))
                a == null || !google -> callback.onError(NoCredentialException("No Google account on this device."))
                // One account, one id token: the same account signs in to the same Firebase user.
                else -> callback.onResult(GetCredentialResponse(GoogleIdTokenCredential.Builder()
                    .setId(a.email).setDisplayName(a.name).setIdToken(idToken(a)).build()))
            }
        }
    }

    // A Google ID token is a JWT (base64url header.payload.signature) whose payload names the account; unsigned here.
    private fun idToken(a: Account): String {
        fun b64(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())
        val claims = JSONObject().put("sub", a.email).put("email", a.email).put("email_verified", true).put("name", a.name)
        return b64("""{"alg":"none","typ":"JWT"}""") + "." + b64(claims.toString()) + "."
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) = executor.execute { callback.onError(CreateCredentialUnsupportedException("Not offered by this provider.")) }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    companion object {
        // The Google account on this phone (null: none), and whether the user cancels the account chooser.
        @Volatile var account: Account? = Account("persona@example.org", "Persona de Prueba")
        @Volatile var cancel = false
    }
}
