package com.bradaria.yishengjun.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Static helpers for Bitmap operations plus instance methods for building QR codes.
 */
public class BitmapUtils {
    /**
     * 获取bitmap里面指定的区域
     *
     * @param rect      区域rect
     * @param bitmap    欲裁剪的bitmap
     * @param dstPoint  裁剪前先缩放到的尺寸
     * @return 裁剪过的bitmap
     */
    public static Bitmap getRectBitmap(Rect rect, Bitmap bitmap, Point dstPoint) {
        Bitmap newbmp = null;
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;

        // The bitmap is scaled to dstPoint first, so rect is in scaled coordinates and must fit
        // inside dstPoint.x by dstPoint.y.
        newbmp = Bitmap.createScaledBitmap(bitmap, dstPoint.x, dstPoint.y, false);
        newbmp = Bitmap.createBitmap(newbmp, rect.left, rect.top, w, h);
        return newbmp;
    }

    /**
     * 缩放bitmap
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        Bitmap newbit = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scalewidth = ((float) w / width);
        float scaleheight = ((float) h / height);
        matrix.postScale(scalewidth, scaleheight);// 使用后乘
        // The source bitmap is recycled, so callers must not use it after this call; it is kept
        // when the platform hands it back unscaled.
        newbit = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (newbit != bitmap) bitmap.recycle();
        return newbit;
    }

    /**
     * 回收bitmap
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Checking first avoids recycling twice; a null bitmap still throws.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 生成二维码
     */
    public Bitmap createQRcodeImage(String content, ImageView ivQRCode) {
        //二维码的宽
        int QR_WIDTH = ivQRCode.getWidth();
        //二维码的高
        int QR_HEIGHT = ivQRCode.getHeight();

        // Empty or null content yields no image and leaves the ImageView unchanged.
        if (content == null || "".equals(content) || content.length() < 1) {
            return null;
        }
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        try {

            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            //图像数据转换，使用了矩阵转换
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The size comes from the ImageView, so calling before layout gives width or height 0,
            // and no image is made.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black, all other pixels opaque white, stored
                        // row by row.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ivQRCode.setImageBitmap(bitmap);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // On an encoding failure or a zero size the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加Logo到二维码图片的中央
     *
     * @param ewm      二维码的图片
     * @param logo     logo的图片
     * @return
     */
    public Bitmap addLogo(Bitmap ewm, Bitmap logo) {
        if (ewm == null) {
            return null;
        }
        // A missing logo returns the QR image itself, not a copy.
        if (ewm == null || logo == null) {
            return ewm;
        }
        //获取图片的宽高
        int eWidth = ewm.getWidth();
        int eHeight = ewm.getHeight();
        int icoWidth = logo.getWidth();
        int icoHeight = logo.getHeight();

        if (eWidth == 0 || eHeight == 0) {
            return null;
        }
        if (icoWidth == 0 || icoHeight == 0) {
            return ewm;
        }
        //logo大小为二维码整体大小的1/6
        float iconScaleNum = 6;
        // The scale makes the logo width one sixth of the QR width, e.g. a 600 px QR and a 200 px
        // logo give 0.5, so the logo is drawn 100 px wide.
        float ioScale = 1.0f * eWidth / iconScaleNum / icoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(eWidth, eHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(ewm, 0, 0, null);
            // Scaling around the centre lets the logo be drawn centred at its own size and shrink
            // about the middle.
            canvas.scale(ioScale, ioScale, eWidth / 2, eHeight / 2);
            canvas.drawBitmap(logo, (eWidth - icoWidth) / 2, (eHeight - icoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than the unmarked QR image.
            newBitmap = null;
            e.getStackTrace();
        }
        return newBitmap;
    }

}
