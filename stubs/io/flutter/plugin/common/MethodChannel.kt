// Stand-in for the Flutter engine, which can't run here.
package io.flutter.plugin.common

import io.flutter.view.FlutterView

class MethodChannel(private val messenger: FlutterView, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}

/** A call from the Dart side. */
@Suppress("UNCHECKED_CAST")
class MethodCall(@JvmField val method: String, private val arguments: Any?) {

    fun <T> arguments(): T = arguments as T

    /**
     * Null arguments throw in this stub, unlike Flutter, which returns null.
     */
    fun <T> argument(key: String): T? = (arguments as Map<String, T>)[key]
}
