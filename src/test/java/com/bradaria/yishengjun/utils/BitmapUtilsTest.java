/*
 * Checks two BitmapUtils edge cases under Robolectric: scaling a bitmap to its own size returns a
 * bitmap that is not recycled, and a QR code request for an ImageView that was never measured or
 * laid out returns null.
 */
package com.bradaria.yishengjun.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void unscaledBitmapIsNotRecycledAndAnUnlaidViewGetsNoQrCode() {
        // Copying with false makes the source immutable.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(BitmapUtils.scaleBitmap(source, 4, 4).isRecycled());
        assertNull(new BitmapUtils().createQRcodeImage("http://127.0.0.1/share", new ImageView(RuntimeEnvironment.getApplication())));
    }
}
