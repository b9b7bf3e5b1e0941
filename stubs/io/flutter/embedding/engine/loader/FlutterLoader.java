// Stand-in for Flutter's FlutterLoader: where Flutter's assets lie in the APK.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
