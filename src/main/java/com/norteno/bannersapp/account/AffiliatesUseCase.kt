/*
 * Fetches the affiliate tree from AffiliateApi on the io scheduler, sets each descendant's depth
 * in place, and delivers the same root object on the main thread.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.AffiliateApi
import com.norteno.bannersapp.data.models.Affiliate
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AffiliatesUseCase {

    private val api by lazy { KoinHolder.koin.get<AffiliateApi>() }

    fun loadAffiliates(): Observable<Affiliate> {
        // The root is emitted as received; only the objects under its children list get a level,
        // starting from 0, and the root's own level is left unchanged.
        return api.getAffiliates()
            .map { affiliate ->
                assignLevels(affiliate.children)
                affiliate
            }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // Items of the list get currentLevel, their children currentLevel + 1; grandchildren continue from currentLevel + 2
    private fun assignLevels(list: List<Affiliate>, currentLevel: Int = 0) {
        list.forEach { parent ->
            parent.level = currentLevel
            parent.children.forEach { child ->
                child.level = currentLevel + 1
                assignLevels(child.children, currentLevel + 2)
            }
        }
    }

}
