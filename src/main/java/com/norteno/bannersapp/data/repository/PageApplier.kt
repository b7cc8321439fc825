/*
 * Lets an entity receive the page number taken from a query.
 */
package com.norteno.bannersapp.data.repository

interface PageApplier {

    fun applyPage(page: Int)

}
