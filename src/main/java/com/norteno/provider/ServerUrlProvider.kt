package com.norteno.provider

/**
 * The one setting that points the app at another server for a run or a test: the system property
 * "norteno.server" (scheme, host and port, e.g. "http://localhost:8080/"). Each client reads it when
 * it is built; unset, the base URL written in the code is used. The URL's path is kept.
 */
fun serverUrl(url: String): String {
    val server = System.getProperty("norteno.server") ?: return url
    return server.trimEnd('/') + java.net.URI(url).rawPath
}
