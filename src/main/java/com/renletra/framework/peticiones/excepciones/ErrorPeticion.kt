/*
 * Exception for a failed request that carries the HTTP status, the raw response body and, when
 * known, a code and a message. Two constructors build the base message as "codigo - mensaje". The
 * third reuses the cause's localized message and leaves codigo and mensaje null.
 * getLocalizedMessage adds the status and any non-blank body, and getDataResponse turns the body
 * into an object through Gson.
 */
package com.renletra.framework.peticiones.excepciones

import app.util.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renletra.android.framework.core.errores.ErrorGeneral

open class ErrorPeticion : ErrorGeneral {
    var httpStatusCode: Int = 0
        private set
    var dataResponse: String? = null
        private set
    var codigo: String? = null
        private set
    var mensaje: String? = null
        private set

    /**
     * For codigo "E1", mensaje "Fallo" and status 404, getLocalizedMessage gives "E1 - Fallo [Http
     * status: 404]".
     */
    constructor(codigo: String?, mensaje: String?, httpStatusCode: Int, dataResponse: String?, cause: Throwable) : super(
        combineMessage(codigo, mensaje),
        cause
    ) {
        this.httpStatusCode = httpStatusCode
        this.codigo = codigo
        this.mensaje = mensaje
        this.dataResponse = dataResponse
    }

    constructor(codigo: String?, mensaje: String?, httpStatusCode: Int, dataResponse: String?) : super(
        combineMessage(codigo, mensaje)
    ) {
        this.httpStatusCode = httpStatusCode
        this.codigo = codigo
        this.mensaje = mensaje
        this.dataResponse = dataResponse
    }

    /**
     * A cause with no localized message gives an empty base message instead of null.
     */
    constructor(httpStatusCode: Int, dataResponse: String?, cause: Throwable) : super(
        emptyIfNull(cause.localizedMessage),
        cause
    ) {
        this.httpStatusCode = httpStatusCode
        this.dataResponse = dataResponse
    }

    override fun getLocalizedMessage(): String {
        val dataPrint: String? = if (StringUtils.isNotBlank(this.dataResponse)) this.dataResponse else null
        val builder: StringBuilder = StringBuilder()
        builder.append(super.getLocalizedMessage())
        builder.append(" [Http status: ")
        builder.append(this.httpStatusCode)
        builder.append("]")
        // A blank body is left out, so only real content is added on its own line.
        if (StringUtils.isNotBlank(dataPrint)) {
            builder.append("\n").append(dataPrint)
        }
        return builder.toString()
    }

    fun <T> getDataResponse(clazz: Class<T>?): T? {
        var responseObject: T? = null
        // A null body, or a body that Gson rejects with a syntax error, yields null instead of an
        // exception.
        if (this.dataResponse != null) {
            try {
                responseObject = Gson().fromJson(this.dataResponse, clazz)
            } catch (e: JsonSyntaxException) {
                // ignore
            }
        }
        return responseObject
    }

    companion object {
        private fun emptyIfNull(message: String?): String {
            return message ?: ""
        }

        private fun combineMessage(codigo: String?, mensaje: String?): String {
            // Kotlin templates print a null argument as "null", for example "null - Fallo".
            return "$codigo - $mensaje"
        }
    }
}
