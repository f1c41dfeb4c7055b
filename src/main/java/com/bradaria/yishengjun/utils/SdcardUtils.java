/*
 * Helpers for checking external storage state and for writing a bitmap as a JPEG file.
 */
package com.bradaria.yishengjun.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdcardUtils {
    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives false.
     */
    public static boolean existSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the bitmap as dir/name.jpg, making the folder first; false when it could not be written.
     */
    public static boolean saveBitmap2SD(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The result is ignored; a folder that can't be made shows up as an IOException when the
        // file is opened.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".jpg"))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
