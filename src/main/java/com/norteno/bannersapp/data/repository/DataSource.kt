/*
 * Declares the read and write operations that a data source offers, plus a string-keyed Query
 * bound to the source that created it and run through that source's query().
 */
package com.norteno.bannersapp.data.repository

import io.reactivex.Completable
import io.reactivex.Observable

interface DataSource<T> {

    fun getAll(): Observable<List<T>>

    fun save(list: List<T>): Completable

    fun query(query: Query<T>): Observable<List<T>>

    fun delete(list: List<T>): Completable

    fun clear(): Completable

    fun newQuery(): Query<T> = Query(this)

    class Query<T>(private val dataSource: DataSource<T>) {

        private val params: MutableMap<String, String> = mutableMapOf()

        fun getParams(): Map<String, String> = params.toMap()

        fun hasParam(key: String): Boolean = params[key] != null

        fun getParam(property: String) = params[property]

        // Changes this query and returns the same object, so chained calls build one parameter
        // map.
        fun withParam(key: String, value: String): Query<T> {
            params[key] = value
            return this
        }

        fun execute(): Observable<List<T>> = dataSource.query(this)

        // Empty results are filtered out, so for a query with no matches this stream emits
        // nothing.
        fun executeFirst(): Observable<T> = dataSource.query(this)
            .filter { it.isNotEmpty() }
            .map { it.first() }

    }

}
