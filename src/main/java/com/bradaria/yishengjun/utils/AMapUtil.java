package com.bradaria.yishengjun.utils;

import java.util.Locale;

public class AMapUtil {
    /**
     * A length in metres as text: whole metres below 1 km, else kilometres with one decimal.
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // 1530 gives "1.5公里" and 999 gives "999米". Locale.US keeps "." as the decimal mark on
        // every device locale.
        return String.format(Locale.US, "%.1f公里", lenMeter / 1000f);
    }
}
