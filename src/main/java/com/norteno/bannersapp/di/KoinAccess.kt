package com.norteno.bannersapp.di

import org.koin.core.KoinContext

/** The running Koin context (KoinComponent style, for ViewModels and presenters). */
fun getKoin(): KoinContext = KoinHolder.koinContext()

fun getKoinContext(): KoinContext = KoinHolder.koinContext()

inline fun <reified T : Any> inject(name: String = ""): Lazy<T> = KoinHolder.inject(name)
