package com.norteno.bannersapp.banner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object BitmapLoader {
    fun loadSampled(uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true // Read only the image dimensions
        }
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(uri.path, options)
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight) // Calculate inSampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(uri.path, options) // Decode bitmap with inSampleSize set
    }

    private fun calculateSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
    ): Int {
        val width = options.outWidth
        val height = options.outHeight
        var sampleSize = 1
        if (width > reqWidth || height > reqHeight) {
            val halfWidth = width / 2
            val halfHeight = height / 2
            // The loop doubles sampleSize while the halved image still covers the request, so the decoded
            // size never falls below it. Example: 4000x3000 requested at 1000x750 gives sampleSize=4.
            while (halfWidth / sampleSize >= reqWidth && halfHeight / sampleSize >= reqHeight) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }
}
