// Stand-in for com.awen.camera.CameraApplication (a camera library, the device's camera being a host here): there is no camera to set up.
package com.awen.camera;

import android.app.Application;

public class CameraApplication {
    public static void init(Application application, boolean debug) {
    }
}
