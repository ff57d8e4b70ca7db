package com.renletra.framework.peticiones.excepciones

import com.android.volley.NetworkResponse
import com.android.volley.ParseError

/**
 * Error de problemas de análisis de un json. Se usa para diferenciar un error de otro con más
 * detalle
 *
 * @see com.android.volley.ParseError
 */
class ParseJsonError(networkResponse: NetworkResponse?, e: Throwable?) : ParseError(networkResponse) {
    /**
     * Keeps the original exception as the cause, which the ParseError constructor alone does not
     * take.
     */
    init {
        initCause(e)
    }
}
