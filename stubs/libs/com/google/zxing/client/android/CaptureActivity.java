// Stand-in for the old zxing-android CaptureActivity: the served zxing-android-embedded scanner does the work.
package com.google.zxing.client.android;

public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
