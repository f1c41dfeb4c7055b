/*
 * Empty serializable marker event; its type alone signals an order change.
 */
package com.bradaria.yishengjun.event;

import java.io.Serializable;

public class OrderChangeEvent implements Serializable {
    //订单有所改动
}
