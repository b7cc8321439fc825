/*
 * Describes the state of a tracked operation. Only the error factory attaches a map of error
 * messages keyed by string.
 */
package com.norteno.bannersapp.data.resource

class LoadStatus(val status: Int, val errors: Map<String, String>? = null) {

    companion object {

        fun loading(): LoadStatus = LoadStatus(LOADING)

        fun error(errors: Map<String, String>): LoadStatus = LoadStatus(ERROR, errors)

        fun success(): LoadStatus = LoadStatus(SUCCESS)

        const val LOADING = 1
        const val ERROR = 2
        const val SUCCESS = 3

    }

}
