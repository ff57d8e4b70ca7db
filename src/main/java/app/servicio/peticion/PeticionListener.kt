package app.servicio.peticion

import com.renletra.framework.peticiones.excepciones.ErrorPeticion
import torraria.rapbattle.api.errores.ErrorPeticionApi
import app.request.RequestCallback

/**
 * Subclasses implement onApiError instead of onError and receive the error already wrapped.
 */
abstract class PeticionListener<T>: RequestCallback<T>() {

    /**
     * Convierte el error de la petición en un error de la API.
     */
    override fun onError(errorPeticion: ErrorPeticion) {
        // Every request error goes through this conversion before reaching the subclass.
        val error = ErrorPeticionApi.getInstace(errorPeticion)
        onApiError(error)
    }

    /**
     * Notifica que se ha producido un error en la ejecución de la petición.
     */
    protected abstract fun onApiError(errorPeticionApi: ErrorPeticionApi)

}
