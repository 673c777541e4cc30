/*
 * Registers a handler on the Flutter view's UpdateAlbumPlugin channel. For updateAlbum, a path
 * naming an existing regular file goes to the media scanner and is answered with null at once,
 * without waiting for the scan. A null path, a missing file or a directory gives an updateAlbum
 * error, and other methods are not implemented.
 */
package com.shuyu.gsygithub.gsygithubappflutter

import android.app.Activity
import android.media.MediaScannerConnection

import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

import java.io.File

/**
 * Lets Flutter put an image that it saved into the phone's album.
 */
object UpdateAlbumPlugin {

    fun register(activity: Activity, flutterView: FlutterView) {
        MethodChannel(flutterView, "UpdateAlbumPlugin").setMethodCallHandler { call, result ->
            if (call.method == "updateAlbum") {
                val path: String? = call.argument("path")
                if (path != null && File(path).isFile) {
                    MediaScannerConnection.scanFile(activity, arrayOf(path), null, null)
                    result.success(null)
                } else {
                    result.error("updateAlbum", "no file at " + path, null)
                }
            } else {
                result.notImplemented()
            }
        }
    }
}
