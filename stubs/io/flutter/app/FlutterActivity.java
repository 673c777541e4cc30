// Stand-in for the Flutter engine, which can't run here.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FlutterMain.isStarted(this)) {
            throw new IllegalStateException("FlutterMain.startInitialization was not called");
        }
        // Unlike Flutter's own view, this one runs no Dart code.
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() { return flutterView; }
}
