/*
 * Event that carries whether the soft keyboard is shown.
 */
package com.ralrarel.utils;

/**
 * 软键盘是否开启 事件
 */
public class KeyboardVisibleEvent {
    public boolean isVisible;

    public KeyboardVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
