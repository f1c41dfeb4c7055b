// Stand-in for com.luck.picture.lib.config.PictureMimeType (not served by any registry): the kind of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
