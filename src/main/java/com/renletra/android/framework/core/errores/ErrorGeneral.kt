/*
 * Exception base type that also carries an array of ErrorAviso warnings beside its message and
 * cause.
 */
package com.renletra.android.framework.core.errores

open class ErrorGeneral: Exception {
    var avisos: Array<ErrorAviso> = arrayOf()

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
