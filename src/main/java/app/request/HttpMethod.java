/*
 * HTTP verbs that JsonRequest maps onto Volley method codes.
 */
package app.request;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
