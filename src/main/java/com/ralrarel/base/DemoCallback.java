/*
 * Callback with a single no-argument success notification.
 */
package com.ralrarel.base;

public interface DemoCallback {
    void onSuccess();
}
