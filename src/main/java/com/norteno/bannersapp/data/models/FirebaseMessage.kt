package com.norteno.bannersapp.data.models

/**
 * Notification message.
 *
 * @param id         Message ID.
 * @param title      Title message.
 * @param message    Body message.
 *
 * */
data class FirebaseMessage(
    val id: String,
    val title: String,
    val message: String
)
