/*
 * Builds an AlertDialog on the Robolectric application context for style 0 and for style 1. Each
 * must show the given message in its tips text view, so both styles must inflate a layout that
 * holds that view.
 */
package com.bradaria.yishengjun.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bradaria.yishengjun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {
    @Test
    public void zeroAndOnePickTheBuiltInLayouts() {
        for (int style = 0; style <= 1; style++) {
            AlertDialog dialog = new AlertDialog(RuntimeEnvironment.getApplication(), style, 0, android.view.Gravity.CENTER, "确定删除？", null);
            assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.tv_tips_dialog_tips)).getText().toString());
        }
    }
}
