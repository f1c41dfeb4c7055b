// Stand-in for SmartRefreshLayout's InternalClassics (not served by any registry): a spinner and a title telling the state, shared by ClassicsHeader and ClassicsFooter.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalClassics extends LinearLayout implements RefreshInternal {
    protected final ProgressBar mProgressView;
    private final TextView mTitleText;

    protected InternalClassics(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);
        mProgressView = new ProgressBar(context);
        addView(mProgressView, new LayoutParams(dp(20), dp(20)));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(10);
        addView(mTitleText, params);
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected abstract String title(RefreshState state);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) mTitleText.setTextColor(colors[1]);
    }

    @Override
    public void onStateChanged(RefreshState state) {
        // While dragging, this stub hides the spinner and shows nothing in its place, while the
        // library's classics views show an arrow at that point.
        mProgressView.setVisibility(state.isDragging ? GONE : VISIBLE);
        mTitleText.setText(title(state));
    }
}
