/*
 * Declares the application class, which adds nothing to the Flutter application base it extends.
 */
package in.mellavo;

import io.flutter.app.FlutterApplication;

public class WordSearchApplication extends FlutterApplication {
}
