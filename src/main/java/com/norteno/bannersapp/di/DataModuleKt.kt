package com.norteno.bannersapp.di

import org.koin.dsl.module.Module
import org.koin.dsl.module.module

/**
 * Koin module whose definitions are all added by ModuleRegistrar.
 */
val module: Module =
    module(
        definition =
        ModuleRegistrar
    )
