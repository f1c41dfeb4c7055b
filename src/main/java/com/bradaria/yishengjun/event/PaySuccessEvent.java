/*
 * Empty serializable marker event; its type alone signals a successful payment.
 */
package com.bradaria.yishengjun.event;

import java.io.Serializable;

public class PaySuccessEvent implements Serializable {

}
