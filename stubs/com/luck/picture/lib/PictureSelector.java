// Stand-in for com.luck.picture.lib.PictureSelector (not served by any registry): picks pictures through the system's picker and reads them back as LocalMedia, compressed as asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The options of the last pick sent out; obtainMultipleResult applies them to its answer. */
    private static PictureSelector request;
    private final Activity activity;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean compress;
    private int minimumCompressSize = 100;
    private String compressSavePath;
    private boolean enableCrop;
    private int ratioX, ratioY;
    private int quality = 90;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only pictures are asked for (PictureMimeType.ofImage()). */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    /** The system's picker offers whatever sources the device has. */
    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** In KB: smaller pictures are not compressed. */
    public PictureSelector minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public PictureSelector compressSavePath(String path) {
        compressSavePath = path;
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        return this;
    }

    public PictureSelector cropCompressQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** The picture is cut to withAspectRatio around its centre. */
    public PictureSelector enableCrop(boolean crop) {
        enableCrop = crop;
        return this;
    }

    public void forResult(int requestCode) {
        // The system picker is told only whether several pictures may be picked, not how many, so
        // the user can pick past maxSelectNum and obtainMultipleResult drops the extras; the
        // library's own picker stops at the limit.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        // Held in one static field, so the result uses the options of whichever forResult ran
        // last; the library reads the picked list from the result intent itself.
        request = this;
        activity.startActivityForResult(intent, requestCode);
    }

    /** The pictures the system's picker answered with (data, or its clip data), at most maxSelectNum. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        if (data == null || request == null) return list;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris.subList(0, Math.min(uris.size(), request.maxSelectNum))) {
            try {
                list.add(request.read(uri));
            } catch (IOException e) {
                // an entry that cannot be read is left out
            }
        }
        return list;
    }

    private LocalMedia read(Uri uri) throws IOException {
        LocalMedia media = new LocalMedia();
        String path = uri.getPath();
        if (!"file".equals(uri.getScheme())) {
            File copy = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) throw new IOException("no content: " + uri);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            path = copy.getPath();
        }
        media.setPath(path);
        if (compress || enableCrop) {
            File dir = compressSavePath != null ? new File(compressSavePath) : activity.getCacheDir();
            media.setCompressPath(Luban.compress(path, dir, minimumCompressSize, quality,
                    enableCrop ? ratioX : 0, enableCrop ? ratioY : 0));
            // A crop without compression lands in compressPath with isCompressed false; the
            // library keeps a cropped file in a separate cut path.
            media.setCompressed(compress);
        }
        return media;
    }
}
