// Stand-in for the Ezviz SDK, whose cloud, cameras and renderer can't be had here.
package com.ezvizuikit.open

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import java.util.Calendar

object EZUIKit {
    internal var appKey: String? = null
    internal var accessToken: String? = null

    fun setDebug(debug: Boolean) {
    }

    fun initWithAppKey(application: Application, appKey: String) {
        this.appKey = appKey
    }

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }
}

class EZUIError(message: String) : Exception(message)

/** A player that draws no video. */
class EZUIPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private lateinit var callBack: EZUIPlayerCallBack
    var url: String? = null
        private set
    var ratio = 0f
        private set
    var isPlaying = false
        private set

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun setSurfaceSize(width: Int, height: Int) {
    }

    fun setCallBack(callBack: EZUIPlayerCallBack) {
        this.callBack = callBack
    }

    fun setLoadingView(view: View) {
        addView(view)
    }

    /** Prepares the stream once the SDK has an app key and an access token, if the address is an ezopen one. */
    fun setUrl(url: String) {
        this.url = url
        if (EZUIKit.appKey != null && EZUIKit.accessToken != null && url.startsWith("ezopen://")) {
            callBack.onPrepared()
        } else {
            callBack.onPlayFail(EZUIError("cannot open " + url))
        }
    }

    fun startPlay() {
        isPlaying = true
        callBack.onPlaySuccess()
    }

    fun releasePlayer() {
        isPlaying = false
    }

    interface EZUIPlayerCallBack {
        fun onPlaySuccess()
        fun onPlayFail(ezuiError: EZUIError)
        fun onVideoSizeChange(width: Int, height: Int)
        fun onPrepared()
        fun onPlayTime(calendar: Calendar)
        fun onPlayFinish()
    }
}
