/*
 * Plays a live video stream full screen inside a Flutter-hosted activity, using the access token
 * and stream URL that MainActivity passes as intent extras. onCreate registers the plugins, sizes
 * the EZUIPlayer surface to the window and installs a callback that starts playback once the
 * player reports it is prepared. The token, callback and loading view are all set before setUrl is
 * called. The close bar finishes the activity, and onDestroy releases the player.
 */
package com.shuyu.gsygithub.gsygithubappflutter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.ezvizuikit.open.EZUIError
import com.ezvizuikit.open.EZUIKit
import com.ezvizuikit.open.EZUIPlayer

import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

import java.util.Calendar

class FullScreenActivity : FlutterActivity() {


    internal lateinit var mPlayer: EZUIPlayer
    internal lateinit var closeLL: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        GeneratedPluginRegistrant.registerWith(this)
        UpdateAlbumPlugin.register(this, flutterView);
        val bundle = intent.extras
        val accessToken : String  = bundle?.get("accessToken").toString()
        val hdMonitor : String  = bundle?.get("hdMonitor").toString()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        mPlayer = findViewById(R.id.player_ui)
        // Multiplying by 1.0f makes this a float division, because integer division would give 0
        // on a portrait screen; for example, a 1080 by 2340 window gives about 0.46.
        val ratio = WindowWH.getWindowWidth(this) * 1.0f / WindowWH.getWindowHeight(this)
        mPlayer.setRatio(ratio)
        mPlayer.setSurfaceSize(WindowWH.getWindowWidth(this), WindowWH.getWindowHeight(this))
        closeLL = findViewById(R.id.ll_close)
        closeLL.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        EZUIKit.setAccessToken(accessToken)
        mPlayer.setCallBack(object : EZUIPlayer.EZUIPlayerCallBack {

            override fun onVideoSizeChange(width: Int, height: Int) {
            }

            override fun onPlayFinish() {
            }

            override fun onPlayTime(calendar: Calendar) {
            }

            // Playback only starts here, once the player has prepared the URL, since nothing else
            // in this activity calls startPlay.
            override fun onPrepared() {
                mPlayer.startPlay()
            }

            override fun onPlaySuccess() {
            }

            override fun onPlayFail(ezuiError: EZUIError) {
            }

        })

        mPlayer.setLoadingView(initProgressBar())
        mPlayer.setUrl(hdMonitor)

    }

    /**
     * Builds a wrap-content spinner centred in a RelativeLayout parent with the animated loading
     * drawable, and the player shows it while it loads.
     */
    private fun initProgressBar(): ProgressBar {
        val mProgressBar = ProgressBar(this)
        val relat = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        relat.addRule(RelativeLayout.CENTER_IN_PARENT)
        mProgressBar.indeterminateDrawable = resources.getDrawable(R.drawable.loading_dialog_anim)
        mProgressBar.layoutParams = relat
        return mProgressBar
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, while the view is still attached.
        mPlayer.releasePlayer()
        super.onDestroy()
    }

    companion object {

        val DATA = "video"
    }
}
