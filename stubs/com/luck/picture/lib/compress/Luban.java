// Stand-in for com.luck.picture.lib.compress.Luban (not served by any registry): shrinks pictures to JPEG files with the framework's Bitmap.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1600;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Writes path as a JPEG into dir, scaled down to MAX_SIDE and, when ratioX and ratioY are set,
     * cut to that ratio around its centre; files up to ignoreKb stay as they are unless cut.
     * Answers the written file, or path itself when left alone.
     */
    public static String compress(String path, File dir, int ignoreKb, int quality, int ratioX, int ratioY) throws IOException {
        boolean cut = ratioX > 0 && ratioY > 0;
        if (!cut && new File(path).length() <= ignoreKb * 1024L) return path;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        // The EXIF orientation is not applied, so a camera photo stored sideways is written
        // sideways; Luban turns JPEGs upright by their EXIF orientation.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("not a picture: " + path);
        if (cut) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int cw = Math.min(w, h * ratioX / ratioY), ch = Math.min(h, w * ratioY / ratioX);
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        dir.mkdirs();
        File out = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        return out.getPath();
    }

    public static class Builder {
        private final Context context;
        private List<String> paths = new ArrayList<>();
        private String targetDir;
        private int ignoreKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(List<String> paths) {
            this.paths = paths;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a worker thread; the listener hears the outcome on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            listener.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<LocalMedia> list = new ArrayList<>();
                    try {
                        for (String path : paths) {
                            LocalMedia media = new LocalMedia();
                            media.setPath(path);
                            media.setCompressPath(compress(path, dir, ignoreKb, 80, 0, 0));
                            media.setCompressed(true);
                            list.add(media);
                        }
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(list);
                        }
                    });
                }
            }).start();
        }
    }
}
