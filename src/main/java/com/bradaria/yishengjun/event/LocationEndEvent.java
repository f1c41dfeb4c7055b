/*
 * Serializable event with one flag telling whether location ended successfully.
 */
package com.bradaria.yishengjun.event;

import java.io.Serializable;

public class LocationEndEvent implements Serializable {
    public boolean isSuccess = false;

    public LocationEndEvent(boolean success) {
        this.isSuccess = success;
    }
}
