/*
 * Pulls the enable flag out of a Maintenance model, for use as an RxJava map function.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.models.Maintenance
import io.reactivex.functions.Function

object EnabledMapper : Function<Maintenance, Boolean> {

    override fun apply(maintenance: Maintenance): Boolean {
        return maintenance.enable
    }
}
