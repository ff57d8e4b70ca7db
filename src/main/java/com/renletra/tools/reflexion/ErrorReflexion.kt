package com.renletra.tools.reflexion

/**
 * Una clase no se ha podido obtener por su nombre.
 */
class ErrorReflexion(message: String, cause: Throwable) : RuntimeException(message, cause)
