/*
 * Holds a status, optional data, a flags value that defaults to CACHED, and optional errors. Its
 * status constants have the same values as those in LoadStatus.
 */
package com.norteno.bannersapp.data.resource

class Resource<T>(val status: Int, val data: T? = null, val flags: Int = CACHED,
                  val errors: Map<String, String>? = null) {

    companion object ResourceFactory {

        const val LOADING = 1
        const val ERROR = 2
        const val SUCCESS = 3

        const val CACHED = 1

        fun <T> success() = Resource<T>(SUCCESS)

        fun <T> error(errors: Map<String, String>): Resource<T> = Resource(ERROR, errors = errors)

        fun <T> loading(data: T?, flags: Int) = Resource<T>(LOADING, data, flags)

    }

}
