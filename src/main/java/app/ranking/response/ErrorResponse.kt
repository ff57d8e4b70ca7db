/*
 * Serializable error payload: codigo, msg and a map of extra string values.
 */
package app.ranking.response

import java.io.Serializable

class ErrorResponse : Serializable {
    var codigo: String?=null
    var msg: String?=null
    val extras: HashMap<String, String> = HashMap()
}
