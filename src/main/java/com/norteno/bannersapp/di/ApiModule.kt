/*
 * Builds the Koin module whose definitions ModuleRegistrar supplies.
 */
package com.norteno.bannersapp.di

import org.koin.dsl.module.Module
import org.koin.dsl.module.module

val apiModule: Module =
    module(
        definition =
        ModuleRegistrar
    )
