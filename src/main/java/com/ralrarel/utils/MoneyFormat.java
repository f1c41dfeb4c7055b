/*
 * Attaches a TextWatcher to an amount field that rewrites the text inside onTextChanged and then
 * moves the cursor to the end.
 */
package com.ralrarel.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyFormat {
    /**
     * 金额输入: 最多两位小数, 以"."开头时补"0"
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Digits after the dot are counted as length - 1 - indexOf('.'). For "12.345" that
                // gives 3, which is more than 2, so the text is cut to "12.34".
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                } else if (text.startsWith(".")) {
                    text = "0" + text;
                } else {
                    return;
                }
                // setText runs this watcher again. The new text usually matches neither branch and
                // returns; ".123" takes one more pass, to ".12" and then "0.12".
                editText.setText(text);
                editText.setSelection(text.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
