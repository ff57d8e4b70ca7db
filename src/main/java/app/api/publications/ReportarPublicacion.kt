/*
 * Reports one publication as a chained process. It sends an authenticated PUT to the publication's
 * reportar path, with the report text as a query parameter. The listener then ends the process
 * with fail on an API error or with succeed on success.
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

class ReportarPublicacion(
    private val context: Context,
    private val idPublicacion: String,
    private val reporte: String
): BaseProcess<Void>() {

    override fun doProcess() {
        val url = PeticionCloudFunction(Servicio.PUBLICACIONES, "/{id}/reportar")
        url.putPathParam("id", idPublicacion)
        url.putQueryParam("reporte", reporte)
        // Nothing here completes the process. Only the listener below calls fail or succeed, once
        // the request answers.
        PeticionAutenticada(HttpMethod.PUT, url, Void::class.java, object : PeticionListener<Void>(){

            override fun onApiError(errorPeticion: ErrorPeticionApi) {
                fail(errorPeticion)
            }

            override fun onSuccess(t: Void?) {
                succeed(t)
            }
        }).send(context)
    }
}
