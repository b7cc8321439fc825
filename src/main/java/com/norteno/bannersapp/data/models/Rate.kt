package com.norteno.bannersapp.data.models

/**
 * Exchange rate.
 *
 * @param rate Rate.
 * */
data class Rate(
    val rate: Float
)
