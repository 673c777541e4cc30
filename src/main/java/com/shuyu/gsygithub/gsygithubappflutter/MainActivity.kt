/*
 * Hosts the Flutter UI and answers calls on the "nativeApp" method channel. "playvideo" opens
 * FullScreenActivity with the stream parameters. "uploadimage" compresses the image if needed and
 * uploads it through OSSUpload. "backDesktop" sends the task to the background. The upload is
 * asynchronous, so the channel Result and the phone, system and image path are kept in fields. The
 * upload callback later answers Flutter through a main-thread Handler, with either the object key
 * or an error. These fields must be set by the upload branch before uploadToOSS runs, or the
 * lateinit reads throw.
 */
package com.shuyu.gsygithub.gsygithubappflutter

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.FileUtils
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.compress.CompressImage
import com.jph.takephoto.compress.CompressImageImpl
import com.jph.takephoto.model.TImage
import com.mylhyl.circledialog.CircleDialog

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

const val TAG = "MainActivity.kt"
const val CHANNEL_NAME = "nativeApp"
const val METHOD_NAME = "playvideo"
const val UPLOAD_IMG = "uploadimage"

class MainActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)
        UpdateAlbumPlugin.register(this, flutterView)


        // The channel is bound to this activity's FlutterView, and the Dart side must use the same
        // channel name and method strings.
        val channel: MethodChannel = MethodChannel(this.getFlutterView(), CHANNEL_NAME)
        channel.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                if (call.method == METHOD_NAME) {
                    //接收到flutter传递过来的参数
                    val map: Map<String, Any> = call.arguments()
                    val intent = Intent(this@MainActivity, FullScreenActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("accessToken", map["accessToken"] as String?)
                    bundle.putString("hdMonitor", map["hdMonitor"] as String?)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    // Flutter gets its reply as soon as the activity is launched and does not wait
                    // for playback.
                    result.success(null)
                } else if (call.method == UPLOAD_IMG) {
                    //接收到flutter传递过来的参数
                    methodChannelResult = result
                    val map: Map<String, Any> = call.arguments()
                    val accessKeyId = map["AccessKeyId"].toString()
                    val accessKeySecret = map["AccessKeySecret"].toString()
                    val securityToken = map["SecurityToken"].toString()
                    val expiration = map["Expiration"].toString()
                    mobileStr = map["phone"].toString()
                    system = map["system"].toString()
                    imgStr = map["imgStr"].toString()

                    OSSUpload.instance()?.upload()?.init(applicationContext, null, accessKeyId, accessKeySecret, securityToken, expiration)

                    // Compression aims at 512,000 bytes and at most 1200 pixels, which matches the
                    // size threshold checked below.
                    compressConfig = CompressConfig.Builder().setMaxSize(512 * 1000)
                        .setMaxPixel(1200)
                        .create()
                    val list = ArrayList<TImage>()
                    list.add(TImage.of(imgStr, TImage.FromType.OTHER))

                    // An 800,000-byte file goes through compression first, while a 300,000-byte
                    // file is uploaded as it is.
                    if (FileUtils.getFileLength(imgStr) > 512 * 1000) {
                        //需要压缩
                        CompressImageImpl.of(this@MainActivity, compressConfig, list, object : CompressImage.CompressListener {
                            override fun onCompressSuccess(images: ArrayList<TImage>) {
                                Log.d(TAG, "图片压缩成功 compressPath=" + images[0].compressPath)
                                val compressPath = images[0].compressPath
                                uploadToOSS(compressPath)
                            }

                            // If compression fails, the original file is uploaded instead, so
                            // Flutter still gets an answer.
                            override fun onCompressFailed(images: ArrayList<TImage>, msg: String) {
                                Log.d(TAG, "图片压缩失败：path=" + images[0].originalPath + ",msg=" + msg)
                                uploadToOSS(imgStr)
                            }
                        }).compress()
                    } else {
                        uploadToOSS(imgStr)
                    }

                } else if (call.method == "backDesktop") {
                    // The reply is sent before moving the task. With false, moveTaskToBack only
                    // acts when this activity is the root of its task.
                    result.success(true)
                    moveTaskToBack(false)
                } else {
                    // Any other method name is reported back to Dart as not implemented.
                    result.notImplemented()
                }
            }
        })

    }


    /**
     * These fields are filled by the "uploadimage" branch and read later by uploadToOSS and its
     * callback.
     */
    internal lateinit var methodChannelResult: MethodChannel.Result
    internal lateinit var imgStr: String

    internal lateinit var mobileStr: String
    internal lateinit var system: String

    @JvmField
    var compressConfig: CompressConfig? = null


    var uploadProgressBuilder: CircleDialog.Builder? = null

    /**
     * The Handler is created while the activity is being constructed on the main thread, so posted
     * replies run on the main thread, where MethodChannel.Result must be called.
     */
    private var mHandler: Handler? = Handler()

    internal lateinit var objectKey: String

    /**
     * objectKey is read when the runnable runs, so it sends whatever the latest successful upload
     * stored.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            methodChannelResult.success(objectKey)
            Log.d(TAG, "执行了mRunnable objectKey=" + objectKey)
        }
    }

    /**
     * Uploads the file at imgStr under the stored system and phone values. Only the callback, and
     * never a return value, answers the pending channel call.
     */
    fun uploadToOSS(imgStr: String) {
        OSSUpload.instance()?.upload()?.request(system, mobileStr, imgStr, object : OnOSSUploadCallbac {
            override fun onSuccess(request: PutObjectRequest, putObjectResult: PutObjectResult) {
                Log.d(TAG, "图片上传成功")
                objectKey = request.objectKey
                // Removing the runnable before posting it keeps at most one pending success reply
                // in the queue.
                mHandler?.removeCallbacks(mRunnable)
                mHandler?.post(mRunnable)
            }

            // A failed upload is logged and answered to Flutter as an error on the main thread.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // 请求异常
                Log.d(TAG, "上传OSS失败,请重试！" + "serviceException-->errorCode=" + serviceException?.errorCode + " ,message=" +
                        ",clientException-->" + clientException
                )
                // The message comes from the client exception if there is one, otherwise from the
                // service exception, and it may be null.
                mHandler?.post { methodChannelResult.error(UPLOAD_IMG, (clientException ?: serviceException)?.message, null) }
            }

            override fun onProgress(currentSize: Long, totalSize: Long, pct: Int) {
                Log.d(TAG, "onProgress " + pct + "%")
            }
        })
    }


    //电池电量
    fun getBatteryLevel(): Int {
        val batteryLevel: Int
        // From API 21, the capacity property gives the percentage directly. Older versions read
        // the sticky ACTION_BATTERY_CHANGED intent, which registerReceiver returns when given a
        // null receiver, and scale the level: for example, level 90 with scale 200 gives 45.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batteryLevel = (getSystemService(Context.BATTERY_SERVICE) as BatteryManager).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } else {
            val intent = ContextWrapper(applicationContext).registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            batteryLevel = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        }

        return batteryLevel
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy activity销毁")
        // Clearing the queue stops a late upload reply from running after the activity is gone.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
