// Stand-in for Flutter's FlutterApplication (the Flutter engine is a host program, not rebuilt here).
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
