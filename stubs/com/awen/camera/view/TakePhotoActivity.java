// Stand-in for com.awen.camera.view.TakePhotoActivity (a camera screen, the device's camera being a host here): no camera, so it closes at once with no picture.
package com.awen.camera.view;

import android.app.Activity;
import android.os.Bundle;

public class TakePhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
