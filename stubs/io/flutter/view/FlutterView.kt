// Stand-in for the Flutter engine, which can't run here.
package io.flutter.view

import android.content.Context
import android.view.View

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object FlutterMain {
    private var started: Context? = null

    /** Records which application started Flutter. */
    fun startInitialization(applicationContext: Context) {
        started = applicationContext.applicationContext
    }

    @JvmStatic
    fun isStarted(context: Context) = started == context.applicationContext
}

class FlutterView(context: Context) : View(context) {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The Dart side's call on a channel; one with no handler is not implemented. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val handler = handlers[channel]
        if (handler == null) result.notImplemented() else handler.onMethodCall(MethodCall(method, arguments), result)
    }
}
