/*
 * Lists the goods of one category in a two-column grid with pull-to-refresh and load-more; the
 * category id and title come from the intent extras category_id and name. Every request goes
 * through postGoodsList, which posts the current page with a limit of 10 to
 * /api/category/goodlist. The callback reads the page field again: page 1 replaces the list and
 * ends the refresh indicator, and any other page appends and ends load-more. listBeans is shared
 * by the callback and the adapter, and a short page puts the layout into its no-more-data state.
 */
package com.bradaria.yishengjun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.adapter.ShopindextuijianAdapter;
import com.bradaria.yishengjun.bean.GoodsListBean;
import com.google.gson.Gson;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.callbck.StringCallbackDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CateryGoodsActivity extends BaseActivity {
    RecyclerView recyclerView;
    GoodsListBean goodsListBean;
    ShopindextuijianAdapter shopindextuijianAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * One-based page sent to the server; refresh resets it to 1 and load more advances it before
     * the request, and a failed load more puts it back.
     */
    int page = 1;
    /**
     * Backs the adapter once the adapter exists, so each page changes this list in place through
     * clear and addAll before the adapter is notified.
     */
    List<GoodsListBean.DataBean.ListBean> listBeans = new ArrayList<>();
    String category_id;
    String name;
    TextView center_text;
    ImageView left_img;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_catery_goods;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        category_id = getIntent().getStringExtra("category_id");
        name = getIntent().getStringExtra("name");
        center_text = findViewById(R.id.center_text);
        center_text.setTextColor(getResources().getColor(R.color.color_4d));
        // String concatenation shows the text "null" when the name extra is missing.
        center_text.setText("" + name);
        left_img = findViewById(R.id.left_img);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both gestures go through postGoodsList, and only the page value set here tells the
        // callback which one ran.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                postGoodsList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                postGoodsList();
            }
        });

        // The first load uses page 1, so its result takes the refresh branch in onSuccess.
        postGoodsList();
    }

    public void postGoodsList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page);
        // The limit of 10 must match the size check in onSuccess, which treats any shorter page as
        // the last one.
        httpParams.put("limit", "10");
        httpParams.put("category_id", category_id);

        OkGo.<String>post(com.ralrarel.Constants.getServerHost() + "/api/category/goodlist")
                .tag(this)
                .params(httpParams)
                .execute(new StringCallbackDialog(this) {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Gson gson = new Gson();


                        goodsListBean = gson.fromJson(response.body().toString(), GoodsListBean.class);
                        // On page 1 the old items are cleared before the new ones are added, so a
                        // refresh replaces the list instead of duplicating it.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            listBeans.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        listBeans.addAll(goodsListBean.getData().getList());

                        // The adapter and layout manager are created by the first page that
                        // arrives; later pages reuse that adapter.
                        if (shopindextuijianAdapter == null) {
                            shopindextuijianAdapter = new ShopindextuijianAdapter(listBeans);
                            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                            recyclerView.setAdapter(shopindextuijianAdapter);
                        } else {
                            shopindextuijianAdapter.notifyDataSetChanged();
                        }

                        // Fewer than 10 items marks the end. With 7 items returned, the footer
                        // switches to no more data and load more stops. With exactly 10, another
                        // load is still allowed and may come back empty.
                        if (goodsListBean.getData().getList().size() < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    // An error stops the refresh or load-more indicator, and a failed load more
                    // gives its page back so the next one asks for it again.
                    @Override
                    public void onError(Response<String> response) {
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            // For example, a failed load more of page 3 sets page back to 2, so
                            // the next pull asks for page 3 again.
                            page--;
                        }
                    }

                    // These empty overrides replace the inherited onStart and uploadProgress
                    // bodies, so neither does anything here.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }
                });
    }

}
