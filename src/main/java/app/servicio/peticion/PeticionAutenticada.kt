/*
 * Sends a JSON request that carries a bearer token when a session user exists.
 */
package app.servicio.peticion

import android.content.Context
import app.account.AccountSession
import app.request.HttpMethod
import app.request.JsonRequest
import app.request.UrlBuilder

class PeticionAutenticada<T>(
    method: HttpMethod,
    url: UrlBuilder,
    clazz: Class<T>,
    listener: PeticionListener<T>
) : JsonRequest<T>(method, url, clazz, listener) {

    override fun send(context: Context) {
        val user = AccountSession.current
        // With no current user, the request goes out with no Authorization header.
        if(user == null){
            super.send(context)
            return
        }
        // This fetch runs asynchronously. If it fails, the request is still sent without the
        // header, so the listener gets the server's answer instead of the token error.
        user.idToken.addOnSuccessListener { tokenResult ->
            val token = tokenResult.token
            addHeader("Authorization", "Bearer $token")
            super.send(context)
        }.addOnFailureListener {
            super.send(context)
        }
    }

}
