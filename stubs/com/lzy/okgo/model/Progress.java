// Stand-in for OkGo's model.Progress (not served by any registry): bytes sent or received so far.
package com.lzy.okgo.model;

public class Progress {
    public final long currentSize;
    public final long totalSize;
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
