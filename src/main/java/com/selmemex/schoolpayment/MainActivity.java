/*
 * Declares an Android activity with no members of its own, so every behavior comes unchanged from
 * FlutterActivity.
 */
package com.selmemex.schoolpayment;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {}
