/*
 * Casts a vote on one publication as a chained process. It sends an authenticated PUT to the
 * publication's votar path, with the three scores in the request body. The listener then ends the
 * process with fail on an API error or with succeed on success.
 */
package app.api.publications

import android.content.Context
import app.servicio.Servicio
import app.servicio.peticion.PeticionAutenticada
import app.servicio.peticion.PeticionCloudFunction
import app.servicio.peticion.PeticionListener
import torraria.rapbattle.api.errores.ErrorPeticionApi
import app.process.chain.BaseProcess
import app.request.HttpMethod

class VotarPublicacion(
    private val context: Context,
    private val idPublicacion: String,
    private val ptsEstimulos: Int,
    private val ptsCoherencia: Int,
    private val ptsFlow: Int
): BaseProcess<Void?>() {

    override fun doProcess() {
        val servicio = Servicio.PUBLICACIONES
        val url = PeticionCloudFunction(servicio, "/{id}/votar")
        url.putPathParam("id", idPublicacion)
        // The request is only built here. It is not sent until the body below has been attached.
        val peticion = PeticionAutenticada(HttpMethod.PUT, url, Void.TYPE, object : PeticionListener<Void>(){

            override fun onApiError(errorPeticion: ErrorPeticionApi) {
                fail(errorPeticion)
            }

            override fun onSuccess(t: Void?) {
                succeed(t)
            }
        })
        // The body keys are the literal strings below, so renaming a parameter leaves the keys
        // unchanged. For example, 3, 4 and 5 give {ptsEstimulos=3, ptsCoherencia=4, ptsFlow=5}.
        val map = HashMap<String, Int>()
        map["ptsEstimulos"] = ptsEstimulos
        map["ptsCoherencia"] = ptsCoherencia
        map["ptsFlow"] = ptsFlow
        peticion.setBody(map)
        peticion.send(context)
    }

}
