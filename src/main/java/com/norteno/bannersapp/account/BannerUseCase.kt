/*
 * Keeps a single banner cached, either fetched from the API or returned after recording a view.
 * downloadBanner then replaces the database contents with that one banner after writing its image
 * to a fixed file in app storage. registerView reports the view through a callback before the
 * download starts, and also does so when the server answers not found. Cached banners are read
 * back from the database, and all results arrive on the main thread.
 */
package com.norteno.bannersapp.account

import android.net.Uri
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.data.ErrorMapper
import com.norteno.bannersapp.data.remote.BannerApi
import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.remote.RetrofitClient
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.BannerEntity
import com.norteno.bannersapp.data.models.BannerViews
import com.norteno.bannersapp.data.repository.CachedDataSource
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File

class BannerUseCase {

    private val repository by lazy {
        CachedDataSource(
            RepositoryFactory.getRepository(BannerEntity::class),
            DatabaseProvider.getRepository(BannerEntity::class)
        )
    }
    private val api by lazy { KoinHolder.koin.get<BannerApi>() }
    /**
     * Built directly from RetrofitClient rather than taken from Koin like api, and only
     * downloadBanner uses it to fetch image bytes.
     */
    private val fileApi by lazy { RetrofitClient.createService(BannerApi::class.java) }

    fun clearCachedBanners(): Completable {
        return repository.db.clear()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchBanner(): Observable<BannerEntity> {
        // Only the first banner of the list is kept; an empty list makes first() throw
        // NoSuchElementException, which reaches subscribers as onError.
        return repository.api.getAll()
            .subscribeOn(Schedulers.io())
            .map { it.first() }
            .flatMap { downloadBanner(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun registerView(
        views: BannerViews,
        onBannerViewed: () -> Unit
    ): Observable<BannerEntity> {
        return api.recordView(views.toMap())
            .subscribeOn(Schedulers.io())
            .map { banner ->
                onBannerViewed.invoke()
                banner
            }
            .doOnError {
                // A not-found error still counts as a viewed banner for the caller, but the error
                // itself keeps propagating, so no download follows.
                if (ErrorMapper.isNotFound(it)) {
                    onBannerViewed.invoke()
                }
            }
            .toObservable()
            .flatMap { downloadBanner(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Clear all cached banners
     * Download banner images from internet and save them to file system and db
     * Save banners data if downloading was successful
     */
    private fun downloadBanner(banner: BannerEntity): Observable<BannerEntity> {
        return Observable.just(banner)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // Clearing happens before the download, so if the download or save fails
                // afterward, the database is left empty.
                repository.db.clear()
                    .subscribeOn(Schedulers.io())
                    .andThen(Observable.just(it))
            }
            .flatMap { entity ->
                fileApi.downloadUrl(entity.path)
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .map { responseBody ->
                        entity.uri = saveImageToFile(responseBody)
                        entity
                    }
            }
            .flatMap { entity ->
                repository.db.save(listOf(entity))
                    .subscribeOn(Schedulers.io())
                    .andThen(Observable.just(entity))
            }
    }

    private fun saveImageToFile(body: ResponseBody): Uri {
        // The name is fixed, so each download overwrites the previous image, and the stored uri of
        // every banner points at the same file.
        val file = File(BannersApplication.getFilesDirectory(), "banner_file.jpg")
        if (!file.exists()) {
            file.createNewFile()
        }
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        return Uri.fromFile(file)
    }

    fun loadCachedBanners(): Observable<List<BannerEntity>> {
        return repository.db.getAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
