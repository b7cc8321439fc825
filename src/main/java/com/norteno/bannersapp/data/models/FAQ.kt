package com.norteno.bannersapp.data.models

/**
 * FAQ entry.
 * */
data class FAQ(
    val title: String,
    val message: String
)
