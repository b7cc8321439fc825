package com.norteno.bannersapp.data.models

/**
 * Rating.
 *
 * @param rate Rate.
 * */
data class Rate(
    val rate: Float
)
