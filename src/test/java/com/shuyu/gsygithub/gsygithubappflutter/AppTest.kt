package com.shuyu.gsygithub.gsygithubappflutter

import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.widget.ProgressBar
import com.ezvizuikit.open.EZUIKit
import com.ezvizuikit.open.EZUIPlayer
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

/** The Dart side of a call: keeps each answer. */
class Dart : ArrayList<Any?>(), MethodChannel.Result {
    override fun success(result: Any?) { add(result) }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { add(errorCode) }

    override fun notImplemented() { add("notImplemented") }
}

/**
 * The channel defaults to CHANNEL_NAME, so only the album tests pass their own channel.
 */
fun FlutterActivity.call(method: String, arguments: Any?, channel: String = CHANNEL_NAME) =
    Dart().also { flutterView.invokeMethod(channel, method, arguments, it) }

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * JUnit makes a new AppTest for each test, so each test gets a fresh activity that has been
     * created, started and resumed.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startsAndAnswersOnNativeApp() {
        assertSame(activity.application, MyApplication.context)
        // backDesktop must answer true and send the task to the back, while an unknown method only
        // answers notImplemented.
        assertEquals(listOf(true), activity.call("backDesktop", null))
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertEquals(listOf("notImplemented"), activity.call("unknown", null))
    }

    @Test
    fun batteryLevel() {
        // The shadow's capacity is set to 42, so getBatteryLevel must read
        // BATTERY_PROPERTY_CAPACITY to pass.
        shadowOf(activity.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42)
        assertEquals(42, activity.getBatteryLevel())
    }

    @Test
    fun updateAlbumScansOnlyFiles() {
        val image = File(activity.cacheDir, "a.jpg").apply { writeText("jpg") }
        // The existing file is answered with null. The same path with an extra "x" names no file,
        // so it gets the updateAlbum error code.
        assertEquals(listOf(null), activity.call("updateAlbum", mapOf("path" to image.path), "UpdateAlbumPlugin"))
        assertEquals(listOf("updateAlbum"), activity.call("updateAlbum", mapOf("path" to image.path + "x"), "UpdateAlbumPlugin"))
        // Only the existing image was handed to the scanner, so the missing path never reached it.
        assertEquals(setOf(image.path), ShadowMediaScannerConnection.getSavedPaths())
    }

    /**
     * The controller is kept so a test can destroy the video activity later.
     */
    private lateinit var video: ActivityController<FullScreenActivity>

    private fun play(intent: Intent): EZUIPlayer {
        // EZUIKit is an object that outlives each test, so its token is cleared first and no token
        // from an earlier test can count.
        EZUIKit.setAccessToken(null)
        video = Robolectric.buildActivity(FullScreenActivity::class.java, intent).setup()
        // The activity must have set the fullscreen window flag during setup.
        assertTrue(video.get().window.attributes.flags and FLAG_FULLSCREEN != 0)
        return video.get().findViewById(R.id.player_ui)
    }

    @Test
    fun playvideoPlaysFullScreen() {
        val address = "ezopen://open.example/C123/1.hd.live"
        // The METHOD_NAME call must start FullScreenActivity, whose intent the shadow records and
        // play then launches.
        activity.call(METHOD_NAME, mapOf("accessToken" to "token", "hdMonitor" to address))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component!!.className)
        val player = play(intent)
        assertEquals(address, player.url)
        // In the stub, isPlaying turns true only through startPlay, and the loading view added
        // through setLoadingView becomes the first child.
        assertTrue(player.isPlaying)
        assertTrue(player.getChildAt(0) is ProgressBar)
        val metrics = player.resources.displayMetrics
        // The ratio must equal width over height as a float; for example, a 480 x 800 screen gives
        // 0.6.
        assertEquals(metrics.widthPixels * 1f / metrics.heightPixels, player.ratio)
        video.get().findViewById<View>(R.id.ll_close).performClick()
        assertTrue(video.get().isFinishing)
        // Destroying the activity must release the player, which the stub shows by clearing
        // isPlaying.
        video.destroy()
        assertFalse(player.isPlaying)
    }

    @Test
    fun missingAddressFailsWithoutClosing() {
        val player = play(Intent().putExtra("accessToken", "token"))
        // The player is handed the text "null", which the stub rejects because it is not an ezopen
        // address. Play fails, but the activity stays open.
        assertEquals("null", player.url)
        assertFalse(player.isPlaying)
        assertFalse((player.context as FullScreenActivity).isFinishing)
    }
}
