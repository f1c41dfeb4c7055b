// Stand-in for com.bigkoo.pickerview.listener.CustomListener (not served by any registry): hands over the picker's own top bar once inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
