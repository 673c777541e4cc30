// Replaces the TakePhoto library, which is not served here.
package com.jph.takephoto.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.jph.takephoto.model.TImage

import java.io.ByteArrayOutputStream
import java.io.File

/** The largest size in bytes and side in pixels of a compressed image. */
class CompressConfig private constructor(val maxSize: Int, val maxPixel: Int) {

    class Builder {
        private var maxSize = 0
        private var maxPixel = 0

        fun setMaxSize(maxSize: Int) = apply { this.maxSize = maxSize }

        fun setMaxPixel(maxPixel: Int) = apply { this.maxPixel = maxPixel }

        fun create() = CompressConfig(maxSize, maxPixel)
    }
}

fun interface CompressImage {
    fun compress()

    interface CompressListener {
        fun onCompressSuccess(images: ArrayList<TImage>)
        fun onCompressFailed(images: ArrayList<TImage>, msg: String)
    }
}

object CompressImageImpl {

    /** Scales each image down and writes it as a JPEG in the cache folder; one that can't be decoded fails. */
    fun of(context: Context, config: CompressConfig?, images: ArrayList<TImage>, listener: CompressImage.CompressListener) = CompressImage {
        for (image in images) {
            val bitmap = BitmapFactory.decodeFile(image.originalPath)
            if (bitmap == null) {
                listener.onCompressFailed(images, "cannot decode " + image.originalPath)
                return@CompressImage
            }
            // Longest side at most maxPixel, then the JPEG quality lowered until it is at most maxSize bytes.
            val scale = minOf(1f, config!!.maxPixel.toFloat() / maxOf(bitmap.width, bitmap.height))
            val scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * scale), Math.round(bitmap.height * scale), true)
            val jpeg = ByteArrayOutputStream()
            var quality = 100
            do {
                jpeg.reset()
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, jpeg)
                quality -= 10
            } while (jpeg.size() > config.maxSize && quality > 0)
            val file = File.createTempFile("compress", ".jpg", context.cacheDir)
            file.writeBytes(jpeg.toByteArray())
            image.compressPath = file.path
        }
        listener.onCompressSuccess(images)
    }
}
