/*
 * Checks the text that AMapUtil.getFriendlyLength gives for a metre count. Up to 999 the value
 * stays in metres, and from 1000 it is given in kilometres with one decimal, so 1523 gives 1.5 and
 * 12040 gives 12.0.
 */
package com.bradaria.yishengjun.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AMapUtilTest {
    @Test
    public void belowOneKilometreIsShownInMetres() {
        assertEquals("0米", AMapUtil.getFriendlyLength(0));
        assertEquals("999米", AMapUtil.getFriendlyLength(999));
    }

    @Test
    public void fromOneKilometreIsShownInKilometres() {
        assertEquals("1.0公里", AMapUtil.getFriendlyLength(1000));
        assertEquals("1.5公里", AMapUtil.getFriendlyLength(1523));
        assertEquals("12.0公里", AMapUtil.getFriendlyLength(12040));
    }
}
