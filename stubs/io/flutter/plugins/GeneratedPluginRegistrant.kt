// Flutter's tool writes this from the Dart plugin list; there is none here, so it registers nothing.
package io.flutter.plugins

import io.flutter.app.FlutterActivity

object GeneratedPluginRegistrant {
    fun registerWith(registry: FlutterActivity) {
    }
}
