/*
 * Shows the search entry page with two panes: key_layout holds hot keys and search history as
 * tappable chips, and search_layout lists suggestions for the key being typed. Debounced typing
 * switches to the suggestion pane and requests /category/search_key, and tapping a suggestion
 * opens SearchGoodsActivity with that key. Tapping a chip puts its text into the input, which then
 * follows the same debounced path. current_input_key holds the key the suggestions belong to.
 * Clearing the input returns to the chip pane, and clearing history asks for confirmation, posts
 * search_del and reloads the history.
 */
package com.bradaria.yishengjun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.adapter.SearchKeyAdapter;
import com.bradaria.yishengjun.bean.SearchHotBean;
import com.bradaria.yishengjun.utils.IAlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.callbck.DialogCallback;
import com.ralrarel.callbck.JsonCallback;
import com.ralrarel.callbck.JsonCallbackRefreshLayout;
import com.ralrarel.utils.KeyboardVisibleEvent;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * @describe: 搜索的标签页面
 */
public class SearchTagActivity extends BaseActivity {

    EditText shop_search_top_input;
    ImageView clear_input;

    RecyclerView recyclerView;
    LinearLayout search_layout, key_layout;
    SearchKeyAdapter searchKeyAdapter;
    /**
     * Backing list of the suggestion adapter. search_key clears and refills it, and its onFinish
     * notifies the adapter.
     */
    ArrayList<String> searchKeyList = new ArrayList<>();

    FlexboxLayout search_hot_tag, search_history_tag;

    TextView current_input_key;
    SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchtag;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickListeners(R.id.left_bar, R.id.clear_input, R.id.clear_search_history);
        shop_search_top_input = findViewById(R.id.shop_search_top_input);
        clear_input = findViewById(R.id.clear_input);
        search_hot_tag = findViewById(R.id.search_hot_tag);
        search_history_tag = findViewById(R.id.search_history_tag);
        current_input_key = findViewById(R.id.current_input_key);
        refreshLayout = findViewById(R.id.refreshLayout);
        // No load-more on this page. The hot and history requests both receive this layout through
        // their callbacks, and autoRefresh shows it loading while they run.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
        search_layout = findViewById(R.id.search_layout);
        key_layout = findViewById(R.id.key_layout);
        recyclerView = findViewById(R.id.recyclerView);
        initSearchKeyResultRecyclerView();
        getSearchHotTag();
        getSearchHistoryTag();

        addDisposable(RxTextView.textChanges(shop_search_top_input)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .subscribe(s -> {
                    // Empty input is ignored, so switching back to the chip pane happens only in
                    // the clear handler. The key is written to current_input_key before the
                    // request, so the reply check in search_key compares against it.
                    if (!TextUtils.isEmpty(shop_search_top_input.getText().toString())) {
                        current_input_key.setText(shop_search_top_input.getText().toString());
                        search_layout.setVisibility(View.VISIBLE);
                        key_layout.setVisibility(View.GONE);
                        search_key(shop_search_top_input.getText().toString());
                    }
                }));

    }

    private void initSearchKeyResultRecyclerView() {
        searchKeyAdapter = new SearchKeyAdapter(searchKeyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(searchKeyAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, new LinearLayoutManager(this).getOrientation(), true));
        searchKeyAdapter.notifyDataSetChanged();
        searchKeyAdapter.loadMoreComplete();
        searchKeyAdapter.loadMoreEnd();

        searchKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // search_key clears the list before its reply arrives without notifying the
                // adapter, so a tap in that gap finds an empty list; returning early avoids
                // calling get() on it.
                if (searchKeyList.size() == 0) {
                    return;
                }
                String key = searchKeyList.get(position);
                startActivity(new Intent(SearchTagActivity.this,
                        SearchGoodsActivity.class).putExtra("search_key", key));
            }
        });
    }

    private void search_key(String key) {
        // Cleared before the request, so the list stays empty until the reply arrives. A failed
        // call leaves it empty; a reply fills it anew, and only for the key now typed.
        searchKeyList.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("search_key", key);
        params.put("page", "1");
        params.put("limit", "10");
        postData("/category/search_key",
                params, new JsonCallback<ResponseBean<SearchHotBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseBean<SearchHotBean>> response) {
                        // A late reply to an earlier key is dropped.
                        if (!key.equals(current_input_key.getText().toString())) {
                            return;
                        }
                        searchKeyList.clear();
                        if (null != response.body().data.getList()) {
                            searchKeyList.addAll(response.body().data.getList());
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so a failed or dropped reply still shows
                        // the list in its cleared state.
                        searchKeyAdapter.notifyDataSetChanged();
                        searchKeyAdapter.loadMoreComplete();
                        searchKeyAdapter.loadMoreEnd();
                    }
                });
    }

    /**
     * @description: 获取热搜词
     */
    private void getSearchHotTag() {
        HashMap<String, String> params = new HashMap<>();
        postData("/category/search_hot", params, new JsonCallbackRefreshLayout<ResponseBean<SearchHotBean>>(this, refreshLayout) {
            @Override
            public void onSuccess(Response<ResponseBean<SearchHotBean>> response) {
                setHotSearchKeyLayout(search_hot_tag, response.body().data.getList());
            }
        });
    }

    /**
     * @description: 获取搜索历史记录
     */
    private void getSearchHistoryTag() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "10");
        postData("/category/search_history", params, new JsonCallbackRefreshLayout<ResponseBean<SearchHotBean>>(this, refreshLayout) {
            @Override
            public void onSuccess(Response<ResponseBean<SearchHotBean>> response) {
                setHotSearchKeyLayout(search_history_tag, response.body().data.getList());
            }
        });
    }

    /**
     * @description: 设置热搜词 搜索历史记录
     */
    private void setHotSearchKeyLayout(FlexboxLayout layout, ArrayList<String> dataList) {
        // A null list keeps the chips already shown. Otherwise every chip is removed and rebuilt,
        // so reloading the history after a delete redraws the whole row.
        if (null == dataList) {
            return;
        }
        layout.setTag(dataList);
        layout.removeAllViews();
        for (String key : dataList) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_search_tag, null, false);
            ((TextView) convertView.findViewById(R.id.tv_tag)).setText("" + key);
            // Tapping a chip only fills the input; the debounced watcher then switches panes and
            // fetches suggestions for it.
            convertView.findViewById(R.id.tv_tag).setOnClickListener(v -> {
                shop_search_top_input.setText("" + key);
            });
            layout.addView(convertView);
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
                shop_search_top_input.getText().clear();
                // Emptying current_input_key makes any reply still in flight fail the key check in
                // search_key, because searches only run for non-empty keys, so that reply cannot
                // refill the list.
                current_input_key.setText("");
                searchKeyList.clear();
                searchKeyAdapter.getData().clear();
                searchKeyAdapter.notifyDataSetChanged();
                search_layout.setVisibility(View.GONE);
                key_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.clear_search_history:
                clearsearchhistoryDialog();
                break;
        }
    }

    private void clearsearchhistoryDialog() {
        IAlertDialog dialog = new IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT,
                Gravity.CENTER);
        dialog.setMessage("确定删除搜素记录？");
        dialog.setPositiveMsg("确定");
        // History is deleted only when the positive button is pressed.
        dialog.setPositiveOnClickListener((dialog1, which) -> {
            clearsearchhistory();
        });
        dialog.show();
    }

    private void clearsearchhistory() {
        postData("/category/search_del", new HashMap<>(),
                new DialogCallback<ResponseBean<SearchHotBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseBean<SearchHotBean>> response) {
                        // Reloads the history from the server after a successful delete so that
                        // the chip row is rebuilt.
                        getSearchHistoryTag();
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(KeyboardVisibleEvent event) {
        // The clear button is visible only while the keyboard is shown.
        if (event.isVisible) {
            clear_input.setVisibility(View.VISIBLE);
        } else {
            clear_input.setVisibility(View.GONE);
        }

    }


}
