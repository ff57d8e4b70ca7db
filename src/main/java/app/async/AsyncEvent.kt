/*
 * Common shape of every stream event: a string key plus typed data.
 */
package app.async

interface AsyncEvent<T> {
    val key: String
    val data: T
}
