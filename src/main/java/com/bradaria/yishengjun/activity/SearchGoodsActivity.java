/*
 * Shows search results for the typed key as a paged list of goods or shops, using one list and one
 * adapter for both. Typed text, the search_key extra and taps on the sort bar all end in
 * refreshLayout.autoRefresh(). Its refresh and load-more callbacks call getDataList, which picks
 * the shop or goods endpoint by searchType. Each reply is wrapped as TypeMyCollectList rows in
 * datalist, which the adapter displays. The shared page field decides whether a reply replaces the
 * list or extends it, and searchType decides both the endpoint and the order parameter.
 */
package com.bradaria.yishengjun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaria.yishengjun.App;
import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.adapter.SearchGoodsAdapter;
import com.bradaria.yishengjun.bean.SearchGoodsBean;
import com.bradaria.yishengjun.bean.SearchGoodsResultBean;
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopData;
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopResultData;
import com.bradaria.yishengjun.bean.TypeMyCollectList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.callbck.JsonCallbackRefreshLayout;
import com.ralrarel.utils.KeyboardVisibleEvent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * @describe: 搜索结果 商品、店铺公用
 */
public class SearchGoodsActivity extends BaseActivity {

    EditText shop_search_top_input;
    ImageView clear_input;

    /**
     * 0 is the default and sends no order parameter to the goods search.
     */
    int searchType = 0;// 1 sale 销量 2 price_asc 价格升序 3 price_desc 价格降序 4 店铺搜索
    SmartRefreshLayout refreshLayout;
    SearchGoodsAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Next page to request. onRefresh resets it to 1 and onSuccess adds one once a page has
     * arrived, so a failed or cancelled request is asked for again by the next load.
     */
    int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchgoods;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickListeners(R.id.left_bar, R.id.clear_input);
        shop_search_top_input = findViewById(R.id.shop_search_top_input);
        clear_input = findViewById(R.id.clear_input);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // The key is set before the text watcher subscribes; textChanges emits the current text on
        // subscription, so a passed key starts the first search once the debounce elapses.
        if (getIntent().hasExtra("search_key")) {
            shop_search_top_input.setText(getIntent().getStringExtra("search_key"));
        }

        // Each change waits for 500 ms of quiet before firing, so typing "abc" quickly sends one
        // search instead of three.
        addDisposable(RxTextView.textChanges(shop_search_top_input)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .subscribe(s -> {
                    // Reads the live input rather than s. An empty input does nothing, so clearing
                    // the text keeps the last results. Requests tagged with this activity are
                    // cancelled before the new refresh begins.
                    if (!TextUtils.isEmpty(shop_search_top_input.getText().toString())) {
                        OkGo.getInstance().cancelTag(this);
                        refreshLayout.autoRefresh();

                    }
                }));

        initTopBar();
        initRecyclerView();

    }

    /**
     * Backing list shared with the adapter. The setters below only add to it, and rows appear once
     * onFinish calls notifyDataSetChanged.
     */
    ArrayList<TypeMyCollectList> datalist = new ArrayList<>();

    void initRecyclerView() {

        adapter = new SearchGoodsAdapter(datalist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows with multi-type 0 (goods) open the detail screen, passing their
                // goods_id as a string; a tap on any other row type does nothing here.
                if (null != adapter && datalist.get(position).getItemMultiType() == 0 /*商品*/) {
                    SearchGoodsBean obj = (SearchGoodsBean) datalist.get(position).getBean();
                    startActivity(new Intent(SearchGoodsActivity.this, GoodsDetailActivity.class)
                            .putExtra("goods_id", "" + obj.getGoods_id()));
                }
            }
        });
        // Pull-to-refresh restarts at page 1 so the setter clears old rows; load-more reuses the
        // page that the last success already advanced.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getDataList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getDataList();
            }
        });
    }

    /**
     * searchType 4 goes to shop search; every other value goes to goods search.
     */
    void getDataList() {
        /*可根据类型分为商品搜索和店铺搜索*/
        if (searchType == 4) {
            getDataListShop();
        } else {
            getDataListGoods();
        }
    }

    /**
     * @description:  店铺
     */
    private void getDataListShop() {
        // Shop search sends no order key, so only the text, paging and App.Companion's latitude
        // and longitude shape the result.
        HashMap<String, String> params = new HashMap<>();
        params.put("search_key", shop_search_top_input.getText().toString());
        params.put("page", "" + page);
        // The limit must agree with the size < 10 test in setRecyclerViewDataListShop, which
        // treats a short page as the last one.
        params.put("limit", "10");
        params.put("lat", "" + App.Companion.getMyLatitude());
        params.put("lng", "" + App.Companion.getMyLongitude());
        postData("/category/search_shop", params,
                new JsonCallbackRefreshLayout<ResponseBean<ShopFragmentIndexNearbyShopResultData>>(this, refreshLayout) {
                    @Override
                    public void onSuccess(Response<ResponseBean<ShopFragmentIndexNearbyShopResultData>> response) {

                        setRecyclerViewDataListShop(response.body().data);
                        // After page 1 loads, page becomes 2 for the next load-more.
                        page++;
                    }


                    // Runs after success or failure. It notifies the adapter of datalist changes
                    // and ends the adapter's own load-more each time, because paging is driven by
                    // refreshLayout's footer instead.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                        adapter.loadMoreEnd();
                    }
                });
    }


    private void setRecyclerViewDataListShop(ShopFragmentIndexNearbyShopResultData resultData) {
        // Checked before onSuccess increments it, so page 1 here means a fresh refresh.
        if (page == 1) {
            datalist.clear();
            adapter.getData().clear();
        }
        // A null reply or null list adds no rows and leaves load-more enabled.
        if (null != resultData && null != resultData.getList()) {
            for (ShopFragmentIndexNearbyShopData item : resultData.getList()) {
                datalist.add(new TypeMyCollectList(TypeMyCollectList.Shop, item));
            }
            // With limit 10, a page of 7 shops disables further load-more on the layout.
            if (resultData.getList().size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    void getDataListGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("search_key", shop_search_top_input.getText().toString());
        // Only types 1 to 3 add an order key: 1 sorts by sale, 2 by ascending price and 3 by
        // descending price.
        if (searchType == 1) {
            params.put("order", "sale");
        }
        if (searchType == 3) {
            params.put("order", "price_desc");
        }
        if (searchType == 2) {
            params.put("order", "price_asc");
        }
        params.put("page", "" + page);
        params.put("limit", "10");

        postData("/category/search_list", params, new JsonCallbackRefreshLayout<ResponseBean<SearchGoodsResultBean>>(this, refreshLayout) {
            @Override
            public void onSuccess(Response<ResponseBean<SearchGoodsResultBean>> response) {
                // As with shops, the rows are filled before page is advanced, because the setter
                // tests page == 1 to decide whether to clear.
                setRecyclerViewDataList(response.body().data);
                page++;
            }


            @Override
            public void onFinish() {
                super.onFinish();
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
                adapter.loadMoreEnd();
            }
        });
    }

    void setRecyclerViewDataList(SearchGoodsResultBean beanList) {
        // On a refresh reply page is still 1, so rows from either search type are dropped before
        // the new goods are added.
        if (page == 1) {
            datalist.clear();
            adapter.getData().clear();
        }
        if (null != beanList && null != beanList.getList()) {

            for (SearchGoodsBean item : beanList.getList()) {
                datalist.add(new TypeMyCollectList(TypeMyCollectList.Goods, item));

            }
            if (beanList.getList().size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_bar:
                finish();
                break;
            case R.id.clear_input:
                // Clearing the text starts no search, because the watcher ignores empty input, so
                // the current results stay shown.
                shop_search_top_input.getText().clear();
                break;
        }
    }

    /**
     * Each tab sets searchType, resets every tab to the unselected look, highlights itself and
     * then restarts loading through autoRefreshFinshBefore.
     */
    void initTopBar() {
        LinearLayout topbar_zh = findViewById(R.id.topbar_zh);
        LinearLayout topbar_xl = findViewById(R.id.topbar_xl);
        LinearLayout topbar_jg = findViewById(R.id.topbar_jg);
        LinearLayout topbar_dp = findViewById(R.id.topbar_dp);
        LinearLayout topbar_sx = findViewById(R.id.topbar_sx);

        topbar_zh.setOnClickListener(view -> {

            searchType = 0;
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg, topbar_dp);
            ((TextView) topbar_zh.findViewById(R.id.topbar_zh_text)).setTextColor(ContextCompat.getColor(this, R.color.color_ec3638));
            ((ImageView) topbar_zh.findViewById(R.id.topbar_zh_image)).setImageResource(R.mipmap.title_ico_down_chosen);
            autoRefreshFinshBefore();
        });
        topbar_xl.setOnClickListener(view -> {
            searchType = 1;
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg, topbar_dp);
            ((TextView) topbar_xl.findViewById(R.id.topbar_xl_text)).setTextColor(ContextCompat.getColor(this, R.color.color_ec3638));
            autoRefreshFinshBefore();
        });
        // The price tab toggles between its two states: ascending (2) goes to descending (3),
        // descending goes back to ascending, and any other type starts at ascending. For example,
        // two taps from the default give 2 and then 3.
        topbar_jg.setOnClickListener(view -> {
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg, topbar_dp);
            ((TextView) topbar_jg.findViewById(R.id.topbar_jg_text)).setTextColor(ContextCompat.getColor(this, R.color.color_ec3638));
            // image1 is drawn highlighted for ascending; image2 uses the chosen arrow for
            // descending.
            if (searchType == 3) {

                ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image1)).setImageResource(R.mipmap.title_ico_up_r);
                ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image2)).setImageResource(R.mipmap.title_ico_down);
                searchType = 2;

            } else if (searchType == 2) {
                ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image1)).setImageResource(R.mipmap.title_ico_up);
                ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image2)).setImageResource(R.mipmap.title_ico_down_chosen);
                searchType = 3;

            } else {
                ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image1)).setImageResource(R.mipmap.title_ico_up_r);
                ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image2)).setImageResource(R.mipmap.title_ico_down);
                searchType = 2;
            }
            autoRefreshFinshBefore();
        });
        topbar_dp.setOnClickListener(view -> {
            searchType = 4;
            resetTobarStatus(topbar_zh, topbar_xl, topbar_jg, topbar_dp);
            ((TextView) topbar_dp.findViewById(R.id.topbar_dp_text)).setTextColor(ContextCompat.getColor(this, R.color.color_ec3638));
            autoRefreshFinshBefore();
        });
        topbar_sx.setOnClickListener(view -> {
        });
    }

    /**
     * Returns every tab's text and arrows to the unselected look; each caller then restyles only
     * the tab that was tapped.
     */
    void resetTobarStatus(LinearLayout topbar_zh, LinearLayout topbar_xl, LinearLayout topbar_jg, LinearLayout topbar_dp) {
        ((TextView) topbar_zh.findViewById(R.id.topbar_zh_text)).setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        ((ImageView) topbar_zh.findViewById(R.id.topbar_zh_image)).setImageResource(R.mipmap.title_ico_down);
        ((TextView) topbar_xl.findViewById(R.id.topbar_xl_text)).setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        ((TextView) topbar_jg.findViewById(R.id.topbar_jg_text)).setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image1)).setImageResource(R.mipmap.title_ico_up);
        ((ImageView) topbar_jg.findViewById(R.id.topbar_jg_image2)).setImageResource(R.mipmap.title_ico_down);
        ((TextView) topbar_dp.findViewById(R.id.topbar_dp_text)).setTextColor(ContextCompat.getColor(this, R.color.color_333333));
    }


    /**
     * The clear button is visible only while the keyboard is shown.
     */
    @Subscribe
    public void onEventMainThread(KeyboardVisibleEvent event) {
        if (event.isVisible) {
            clear_input.setVisibility(View.VISIBLE);
        } else {
            clear_input.setVisibility(View.GONE);
        }

    }


    /**
     * @description: 防止在获取数据时重复刷新 取消进行中的请求后重新刷新
     */
    void autoRefreshFinshBefore() {
        if (refreshLayout == null)
            return;

        // Stops pending requests and any running header or footer first, so autoRefresh starts
        // from an idle layout and the new sort is loaded instead of being skipped while a load is
        // still in progress.
        OkGo.getInstance().cancelTag(this);

        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
        refreshLayout.closeHeaderOrFooter();

        // Triggers onRefresh, which resets page to 1 and reloads with the searchType just chosen.
        refreshLayout.autoRefresh();

    }

}
