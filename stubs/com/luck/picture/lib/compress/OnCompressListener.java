// Stand-in for com.luck.picture.lib.compress.OnCompressListener (not served by any registry): progress of a Luban run.
package com.luck.picture.lib.compress;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnCompressListener {
    void onStart();

    void onSuccess(List<LocalMedia> list);

    void onError(Throwable e);
}
