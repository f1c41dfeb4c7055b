/*
 * Binds coupons into item_mycoupon_index, showing the amount and threshold and styling the button
 * as claimable or claimed from getGet(). Tapping an unclaimed button records that button and
 * coupon in fields. It then posts the stored token and the coupon id to /api/user/add_coupon
 * through OkHttp. A code-0 reply sends message 1 to a Handler, which toasts the server message,
 * marks the coupon claimed and restyles the button. The fields coupon, claimed and msgBean carry
 * state from the tap through OkHttp's background callback to the Handler.
 */
package com.bradaria.yishengjun.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.bean.Coupon;
import com.bradaria.yishengjun.bean.MsgBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrarel.utils.SpUtils;
import com.ralrarel.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShopindexCouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    TextView coupon;
    /**
     * Coupon picked by the most recent tap; the Handler sets its get flag to 1.
     */
    Coupon claimed;
    /**
     * Parsed reply, written on OkHttp's thread and read by the Handler for the toast text.
     */
    MsgBean msgBean;
    public ShopindexCouponAdapter(@Nullable List<Coupon> data) {
        super(R.layout.item_mycoupon_index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Coupon item) {
        // The threshold text wraps getMoney_max() in a fixed prefix and suffix; for example, 100
        // gives 满100可用.
        helper.setText(R.id.money, item.getMoney())
                .setText(R.id.money_max, "满" + item.getMoney_max() + "可用");
        // This field holds the last bound row's button until a tap points it at the tapped one.
        coupon = (TextView) helper.getView(R.id.text_coupon);
        // Only 0 counts as unclaimed; every other value gets the claimed style.
        if (item.getGet() == 0) {
            coupon.setText("立即领取");
            coupon.setTextColor(mContext.getResources().getColor(R.color.color1c));
            coupon.setBackground(mContext.getResources().getDrawable(R.drawable.circle_yellow_bg4));

        } else {
            coupon.setText("已领取");
            coupon.setTextColor(mContext.getResources().getColor(R.color.white));
            coupon.setBackground(mContext.getResources().getDrawable(R.drawable.circle_gray_bg4));

        }
        // A new listener is attached on each bind and captures the final item, so a recycled row
        // checks and claims the coupon it currently shows.
        helper.getView(R.id.text_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs at tap time against the item, which a successful claim marks, so a
                // claimed coupon is not posted again. The tapped button and coupon are kept for
                // the success handler.
                if (item.getGet() == 0) {
                    coupon = (TextView) view;
                    claimed = item;
                    String  coupon_id=""+item.getCoupon_id();
                            postTocoupon(coupon_id);
                }
            }
        });
    }

    /**
     * Builds a new OkHttpClient on each call and reads the token with "" as its default. enqueue
     * returns at once, and the reply arrives later on a background thread.
     */
    public void postTocoupon(String coupon_id) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("token", "" + SpUtils.getInstance().get("token", ""))
                .add("coupon_id", "" + coupon_id)
                .build();

        // The URL is the configured server host plus a fixed path, sent as a form-encoded POST.
        Request request = new Request.Builder()
                .url(com.ralrarel.Constants.getServerHost() + "/api/user/add_coupon")
                .post(formBody)
                .build();

        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            // Network failures leave the coupon and its button unchanged and show nothing.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; this runs on OkHttp's worker thread, so no views
                // are touched here.
                String result = response.body().string();
                Gson gson = new Gson();
                try {
                    msgBean = gson.fromJson(result.toString(), MsgBean.class);
                } catch (JsonSyntaxException e) {
                    return; // a body that is not JSON (an error page) changes nothing, as a failure
                }
                // Only code 0 counts as success; other codes and an empty body are dropped silently.
                if (msgBean != null && msgBean.getCode() == 0) {
                    // The view update is deferred to the Handler because only its Looper thread
                    // may change these views.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * adapter; building the adapter on a thread without a Looper throws.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only value sent, and the only one handled.
            if (msg.what == 1) {
                ToastUtils.showToast(msgBean.getMsg());
                // With the flag at 1, both the tap-time check and any later rebind of this item
                // show it as claimed.
                claimed.setGet(1);
                coupon.setText("已领取");
                coupon.setTextColor(mContext.getResources().getColor(R.color.white));
                coupon.setBackground(mContext.getResources().getDrawable(R.drawable.circle_gray_bg4));
            }
        }
    };
}
