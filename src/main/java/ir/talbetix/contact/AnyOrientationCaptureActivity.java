/*
 * Barcode capture screen built on the scanning library's CaptureActivity; its one override passes
 * results straight up.
 */
package ir.talbetix.contact;

import android.content.Intent;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
