/*
 * Holds one page of items with the total quantity and page size.
 */
package com.norteno.bannersapp.data.models

data class ApiResponsePaginate<T>(
    val data: List<T>,
    val quantity: Int,
    val perPage: Int
)
