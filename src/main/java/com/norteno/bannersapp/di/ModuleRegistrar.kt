/*
 * Registers Retrofit service interfaces as Koin factories. ModuleRegistrar is a function object
 * that takes a ModuleDefinition, so apiModule can pass it directly as the module body, and invoke
 * hands off to registerDefinitions. Each factory looks up a Retrofit instance that must be defined
 * elsewhere under the base-URL name and creates the service from it whenever that API is
 * requested.
 */
package com.norteno.bannersapp.di

import com.norteno.bannersapp.data.remote.AdsStatApi
import com.norteno.bannersapp.data.remote.AffiliateApi
import com.norteno.bannersapp.data.remote.BannerApi
import com.norteno.bannersapp.data.remote.ExchangeRateApi
import com.norteno.bannersapp.data.remote.MaintenanceApi
import com.norteno.bannersapp.data.remote.QuestionnaireApi
import com.norteno.bannersapp.data.remote.TransactionApi
import com.norteno.bannersapp.data.remote.UserApi
import com.norteno.bannersapp.data.remote.UserRegisterApi
import com.norteno.bannersapp.data.remote.WithdrawApi
import org.koin.dsl.context.ModuleDefinition
import retrofit2.Retrofit

/**
 * Implementing the function type lets this object stand in for the lambda that module expects.
 */
internal object ModuleRegistrar : (ModuleDefinition) -> Unit {
    override fun invoke(moduleDefinition: ModuleDefinition) {
        registerDefinitions(moduleDefinition)
    }

    // Each API is a factory that builds its service from the Retrofit instance registered under the base URL name.
    fun registerDefinitions(moduleDefinition: ModuleDefinition) {
        // The Retrofit lookup runs inside the factory lambda, so a missing Retrofit definition
        // surfaces when an API is first requested.
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(AdsStatApi::class.java) }
        // Only this definition is given a name, "REGISTER", so consumers can ask for
        // UserRegisterApi by that name.
        moduleDefinition.factory("REGISTER") { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(UserRegisterApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(BannerApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(ExchangeRateApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(MaintenanceApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(QuestionnaireApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(AffiliateApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(TransactionApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(UserApi::class.java) }
        moduleDefinition.factory { moduleDefinition.get<Retrofit>("https://api.bannersapp.com/v1/").create(WithdrawApi::class.java) }
    }
}
