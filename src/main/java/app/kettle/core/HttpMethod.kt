/*
 * Names the HTTP verbs used for requests and whether each may carry a body; only POST and PUT
 * allow one.
 */
package app.kettle.core

enum class HttpMethod(val methodName: String, val bodyAllowed: Boolean = false) {
    GET("GET"),
    POST("POST", true),
    PUT("PUT", true)
}
