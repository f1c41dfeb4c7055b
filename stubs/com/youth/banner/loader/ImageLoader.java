// Stand-in for com.youth.banner.loader.ImageLoader (not served by any registry): draws one banner entry into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike the library's ImageLoader, this stub has no createImageView, which there makes a plain
 * ImageView.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
