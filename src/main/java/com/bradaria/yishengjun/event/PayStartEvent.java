/*
 * Serializable event carrying the id of the order whose payment starts.
 */
package com.bradaria.yishengjun.event;

import java.io.Serializable;

public class PayStartEvent implements Serializable {
    public String order_id;

    public PayStartEvent(String order_id) {
        this.order_id = order_id;
    }
}
