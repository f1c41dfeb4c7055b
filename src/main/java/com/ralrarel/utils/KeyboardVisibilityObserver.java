/*
 * Tracks whether the soft keyboard is open in the foreground activity and posts a
 * KeyboardVisibleEvent on the default EventBus each time that state flips. init registers
 * lifecycle callbacks that attach one shared layout listener to each resumed activity's decor view
 * and detach it on pause. On every layout pass the listener compares the visible window frame with
 * the root view's height. The shared root and visible fields carry state from one activity to the
 * next, so an event is posted only on a change. Until init has run, no listener is attached and no
 * events are posted.
 */
package com.ralrarel.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听当前Activity软键盘的开启/关闭, 发送 KeyboardVisibleEvent
 */
public class KeyboardVisibilityObserver {
    private static KeyboardVisibilityObserver instance;
    private boolean visible;
    private View root;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = root.getRootView().getHeight();
            // The keyboard counts as open when more than a quarter of the root height lies below
            // the visible frame. With a 2000 px root and a frame bottom of 1400, 600 px are
            // hidden, which is more than 500, so it is open.
            boolean isVisible = height - rect.bottom > height / 4;
            if (isVisible != visible) {
                visible = isVisible;
                EventBus.getDefault().post(new KeyboardVisibleEvent(isVisible));
            }
        }
    };

    public static KeyboardVisibilityObserver getInstance() {
        if (instance == null) instance = new KeyboardVisibilityObserver();
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                root = activity.getWindow().getDecorView();
                root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
