/*
 * Fragment that reads a display name and an attribute id from its arguments when created, and can
 * post a paged goods-list request for a category. onCreate must run before postGoodsItem, because
 * the request reuses the stored attribute id. The view uses the fen_lei layout, and initView sets
 * nothing up.
 */
package com.bradaria.yishengjun.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bradaria.yishengjun.R;
import com.ralrarel.base.BaseFragment;
import com.ralrarel.callbck.StringCallbackDialog;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class MsgContentFragment extends BaseFragment {
    private String name;
    String attr_id, id;

    @Override
    protected void initView(View fragmentRootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Arguments must be set before creation; with none, getArguments returns null and the next
        // line throws.
        Bundle arguments = getArguments();
        name = arguments.getString("name");
        attr_id = arguments.getString("attrid");

        if (name == null) {
            // A missing name falls back to a fixed placeholder; a missing attrid stays null.
            name = "参数非法";
        }

    }

//    分类页商品列表接口
//            根据分类获取商品列表，参数：分类id category_id，页码 page，每页数量 limit(默认10)
    public void postGoodsItem(String category_id, int pn) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("category_id", category_id);
        // The page goes as a string, e.g. page 2 becomes "2".
        dataMap.put("page", pn + "");
        dataMap.put("limit", "10");
        dataMap.put("attr_id", attr_id);
        postData("/shop/category/goodlist", dataMap, new StringCallbackDialog(getBaseActivity()) {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fen_lei;
    }
}
