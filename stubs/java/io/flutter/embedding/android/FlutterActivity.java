// Small stand-in written for this project (not the library's code), written from the app's calls.
// Flutter's engine (a renderer) can't be had here, so this is a plain Activity.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
