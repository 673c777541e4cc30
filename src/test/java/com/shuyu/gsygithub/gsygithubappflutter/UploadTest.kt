/*
 * Robolectric tests run MainActivity's UPLOAD_IMG call against a local MockWebServer that stands
 * in for the OSS endpoint. They check the PUT request it receives and the answers Dart collects.
 * upload points the shared OSSUpload at the server, queues one response, writes the image to the
 * cache and makes the call. It then waits for the request, polls done and finally runs the main
 * looper, so that answers posted there reach the Dart list.
 */
package com.shuyu.gsygithub.gsygithubappflutter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper.getMainLooper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    /**
     * Port 0 lets the system choose a free port, which server.port later reports.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * The default done check is true once a message waits on the paused main looper, which is
     * where the answer is expected.
     */
    private val posted = { !shadowOf(getMainLooper()).isIdle }

    @After
    fun stopServer() = server.shutdown()

    /** Waits for the server's request and until done, then runs the main looper. */
    private fun upload(bytes: ByteArray, code: Int = 200, done: () -> Boolean = posted): Pair<RecordedRequest, Dart> {
        // OSSUpload is a singleton that outlives each test, so the endpoint and bucket are set
        // again on every upload.
        OSSUpload.instance().endpoint = "http://127.0.0.1:" + server.port
        OSSUpload.instance().bucket = "photos"
        // Exactly one response is queued per upload, and code chooses between acceptance and
        // refusal.
        server.enqueue(MockResponse().setResponseCode(code))
        val file = File(controller.get().cacheDir, "a.jpg").apply { writeBytes(bytes) }
        val dart = controller.get().call(UPLOAD_IMG, mapOf("AccessKeyId" to "id", "AccessKeySecret" to "secret", "SecurityToken" to "sts",
            "Expiration" to "2099-01-01T00:00:00Z", "phone" to "138", "system" to "android", "imgStr" to file.path))
        // The wait lasts at most 10 seconds; a null request makes !! throw and fails the test.
        val request = server.takeRequest(10, SECONDS)!!
        var tries = 0
        // There are up to 1000 sleeps of 10 ms. If done never turns true, the last check leaves
        // tries at 1001, so the assert fails.
        while (!done() && tries++ < 1000) Thread.sleep(10)
        assertTrue(tries <= 1000)
        // This runs the posted answer, which then lands in the Dart list.
        idleMainLooper()
        return request to dart
    }

    @Test
    fun smallImageGoesUpAsItIs() {
        val (request, dart) = upload(byteArrayOf(1, 2, 3))
        assertEquals("PUT /photos/android/138/a.jpg HTTP/1.1", request.requestLine)
        assertArrayEquals(byteArrayOf(1, 2, 3), request.body.readByteArray())
        // The SecurityToken argument must reach the server as the STS header.
        assertEquals("sts", request.getHeader("x-oss-security-token"))
        assertEquals(listOf("android/138/a.jpg"), dart)
    }

    @Test
    fun bigImageIsCompressed() {
        val png = ByteArrayOutputStream()
        // The PNG must exceed 512000 bytes, the size the last test names as the point where
        // compression starts.
        Bitmap.createBitmap(IntArray(2000 * 1500) { it * -1640531535 }, 2000, 1500, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, png)
        val (request, dart) = upload(png.toByteArray())
        val jpeg = request.body.readByteArray()
        assertTrue(jpeg.size <= 512000)
        // A width of 1200 from 2000 x 1500 means a scale of 0.6, so the stub's rounding gives a
        // height of 900.
        assertEquals(1200, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        // The compressed file has a temporary name, so the expected key is taken from the request
        // path.
        assertEquals(listOf(request.path.removePrefix("/photos/")), dart)
    }

    @Test
    fun failuresAnswerAnError() {
        // Over 512000 bytes but no image: compression fails, the original goes up, and the server refuses it.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val bytes = "x".repeat(600000).toByteArray()
        val (request, refused) = upload(bytes, 403)
        assertArrayEquals(bytes, request.body.readByteArray())
        // A 403 refusal is answered with the UPLOAD_IMG error code.
        assertEquals(listOf(UPLOAD_IMG), refused)

        // Destroyed before the main looper runs the answer.
        assertEquals(emptyList<Any>(), upload(byteArrayOf(1)) { posted().also { if (it) controller.destroy() } }.second)
    }
}
