/*
 * Binds the shop home list: each ShopFragmentListData row carries an item type that picks both a
 * registered layout and a bind method, and each bind method casts the row's bean to the data that
 * type carries. Several rows build a nested adapter over their bean list and open an activity on
 * click. The bottom category row holds most of the state. It fills the in-list tab layout and a
 * second tab layout passed in from outside, and keeps both on the same position through
 * checkpostion. A selection there or in the category popup posts the category id to the server.
 * Network replies arrive on OkHttp's thread and are parked in fields, then a handler message swaps
 * in the goods adapter or marks a claimed coupon.
 */
package com.bradaria.yishengjun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradaria.yishengjun.R;
import com.bradaria.yishengjun.activity.CateryGoodsActivity;
import com.bradaria.yishengjun.activity.GoodsDetailActivity;
import com.bradaria.yishengjun.activity.KanListActivity;
import com.bradaria.yishengjun.activity.KanProgressActivity;
import com.bradaria.yishengjun.activity.MiaoShaListActivity;
import com.bradaria.yishengjun.activity.ShopIndexActivity;
import com.bradaria.yishengjun.bean.Category;
import com.bradaria.yishengjun.bean.Coupon;
import com.bradaria.yishengjun.bean.GoodsListBean;
import com.bradaria.yishengjun.bean.Kanjia;
import com.bradaria.yishengjun.bean.MsgBean;
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopCoupon;
import com.bradaria.yishengjun.bean.ShopFragmentIndexNearbyShopData;
import com.bradaria.yishengjun.bean.ShopFragmentListData;
import com.bradaria.yishengjun.bean.ShopIndexCategoryData;
import com.bradaria.yishengjun.bean.ShopTopBanner;
import com.bradaria.yishengjun.fragments.ShopFragment;
import com.bradaria.yishengjun.view.HorizontalGridView;
import com.bradaria.yishengjun.view.MyGridView;
import com.bradaria.yishengjun.view.MyTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.utils.SpUtils;
import com.ralrarel.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Feeds the shop home list, one row layout per item type: 1 banner, 2 seckill, 3 bargains, 7
 * category grid, 8 coupons, 9 bottom category tabs with recommended goods, 4 the nearby-shop header,
 * 5 a nearby shop, 6 a goods of the chosen top category. Any other type value is rendered as nothing.
 */
public class ShopFragmentAdapter extends BaseQuickAdapter<ShopFragmentListData, BaseViewHolder> {
    /**
     * Categories shown as bottom tabs, in tab order; rebuilt on each bind of the category row and
     * indexed by checkpostion in the tab and popup handlers.
     */
    ArrayList<Category> categories;
    RecyclerView recyclerView;
    CouponAdapter couponAdapter;
    ArrayList<Coupon> coupons;
    MsgBean msgBean;
    MyTabLayout tabLayout;
    MyGridView tui_recyclerView;
    ShopindextuijianAdapter shopindextuijianAdapter;
    ShopTuiJianAdapter shopTuiJianAdapter;
    /**
     * Id of the category whose goods were last requested; empty until the first bind of the
     * category row, which is the only bind that fetches on its own.
     */
    String category_id = "";
    /**
     * Last goods reply, written on OkHttp's thread and read by the handler for message 1.
     */
    GoodsListBean goodsListBean;
    /**
     * Position of the coupon last tapped; the handler marks the coupon at this position as claimed
     * when a success reply is handled.
     */
    int up_position;
    /**
     * Half the category count rounded up, computed only when there are more than ten categories.
     */
    int index_p;
    PopupWindow popupWindow;
    MyGridView my_gridview;
    FenLeiAdapter fenLeiAdapter;
    /**
     * Category names in tab order, used as the popup grid's items so that a grid position is also
     * a tab and categories index.
     */
    List<String> listBeans = new ArrayList<>();
    LinearLayout lin_fenlei;
    RelativeLayout rel_bg;
    ShopFragment fragment;//父Fragment
    String shopFragmentListData = "";
    LinearLayout lin_show_more;//更多分类
    MyTabLayout myTabLayout;
    ImageView show_all_more;
    /**
     * Selected category position, shared by both tab layouts, the popup and the rebind of the
     * category row; starts at 0.
     */
    int checkpostion;
    boolean isvisibity = false;

    /**
     * recyclerView is the list this adapter feeds, watched for scrolling; lin_show_more,
     * myTabLayout and show_all_more sit outside the list and form the category bar shown once the
     * in-list tabs scroll near the top.
     */
    public ShopFragmentAdapter(@Nullable List<ShopFragmentListData> data, ShopFragment fragment,
                               RecyclerView recyclerView, LinearLayout lin_show_more, MyTabLayout myTabLayout, ImageView show_all_more) {
        super(data);
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.lin_show_more = lin_show_more;
        this.myTabLayout = myTabLayout;
        this.show_all_more = show_all_more;

        // The delegate reads each row's type straight from the data, and the table below maps each
        // of the nine types to its layout.
        setMultiTypeDelegate(new MultiTypeDelegate<ShopFragmentListData>() {
            @Override
            protected int getItemType(ShopFragmentListData entity) {
                return entity.getItemMultiType();
            }
        });
        getMultiTypeDelegate()
                .registerItemType(ShopFragmentListData.SCORLL_BANNER, R.layout.item_shopindex_shop_banner)
                .registerItemType(ShopFragmentListData.Category, R.layout.item_shopindex_fenlei)
                .registerItemType(ShopFragmentListData.MIAOSHA, R.layout.item_shopindex_shop_miaosha)
                .registerItemType(ShopFragmentListData.COUPON, R.layout.item_shopindex_mycoupon)
                .registerItemType(ShopFragmentListData.CATEGORY, R.layout.item_bottom_fenlei)
                .registerItemType(ShopFragmentListData.KAN, R.layout.item_shopindex_shop_kan)
                .registerItemType(ShopFragmentListData.FUJIN_TITLE, R.layout.item_shopindex_fujin_title)
                .registerItemType(ShopFragmentListData.FUJIN_SHOP, R.layout.item_shopindex_nearby_shop)
                .registerItemType(ShopFragmentListData.CATEGORY_GOODS, R.layout.item_shopindex_category_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopFragmentListData item) {
        // Dispatches on the same type value the delegate used, so the bound views match the
        // inflated layout.
        switch (item.getItemMultiType()) {
            case ShopFragmentListData.SCORLL_BANNER:
                initTopBanner(helper, item);
                break;
            case ShopFragmentListData.MIAOSHA:
                initMiaoSha(helper, item);
                break;
            case ShopFragmentListData.Category:
                initFenLei(helper, item);
                break;
            case ShopFragmentListData.COUPON:
                inintCoupon(helper, item);
                break;
            case ShopFragmentListData.CATEGORY:
                inintbottom(helper, item);
                break;
            case ShopFragmentListData.KAN:
                initKan(helper, item);
                break;
            case ShopFragmentListData.FUJIN_TITLE:
                initFuJinTitle(helper);
                break;
            case ShopFragmentListData.FUJIN_SHOP:
                initShop(helper, item);
                break;
            case ShopFragmentListData.CATEGORY_GOODS:
                initCategoryGoods(helper, item);
                break;
            default:
                break;
        }
    }


    private void initFuJinTitle(BaseViewHolder helper) {
        // The title opens the full nearby-shop list, and the four header views are handed to the
        // fragment's initNearbyShopTopBar, which wires them itself.
        helper.getView(R.id.fujin_title).setOnClickListener(v -> fragment.startToFuJinShopList());
        fragment.initNearbyShopTopBar(helper.getView(R.id.shopindex_zh), helper.getView(R.id.shopindex_xl),
                helper.getView(R.id.shopindex_jl), helper.getView(R.id.shopindex_sx));
    }

    private void initCategoryGoods(BaseViewHolder helper, ShopFragmentListData item) {
        ShopIndexCategoryData goods = (ShopIndexCategoryData) item.getBean();
        // Concatenating with an empty string turns a null field into the text null instead of
        // failing; sale gets the 人付款 suffix.
        helper.setText(R.id.tv_goods_name, "" + goods.getName())
                .setText(R.id.tv_goods_price, "" + goods.getPrice())
                .setText(R.id.sale, "" + goods.getSale() + "人付款")
                .setText(R.id.shop_name, "" + goods.getShop_name());
        TextView bao = (TextView) helper.getView(R.id.is_ziying);
        // The is_ziying badge shows only for goods whose shop id is the string "0".
        if (TextUtils.equals(goods.getShop_id(), "0")) {
            bao.setVisibility(View.VISIBLE);
        } else {
            bao.setVisibility(View.GONE);
        }
        ((BaseActivity) mContext).displayImage(goods.getImage(), (ImageView) helper.getView(R.id.goods_image));
        // The panel opens goods detail and the shop link opens that shop's page, each passing its
        // id as a string extra.
        helper.getView(R.id.goods_detail_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class)
                        .putExtra("goods_id", "" + goods.getGoods_id()));
            }
        });
        helper.getView(R.id.goods_to_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ShopIndexActivity.class)
                        .putExtra("shop_id", "" + goods.getShop_id()));
            }
        });

    }

    private void initShop(BaseViewHolder helper, ShopFragmentListData item) {
        ShopFragmentIndexNearbyShopData shop = (ShopFragmentIndexNearbyShopData) item.getBean();
        helper.setText(R.id.score, shop.getScore())
                .setText(R.id.tv_goods_name, shop.getName());
        // tixing stays empty unless ziti is 1, so the express line then ends with a trailing
        // space.
        String tixing = "";
        if (shop.getZiti() == 1) {
            tixing = "可自提";
        }

        // Example: fee 5 with ziti 1 gives 快递费, the currency sign, then 5起 可自提.
        helper.setText(R.id.express_fee, "快递费"+mContext.getResources().getString(R.string.text_rmb_sign)+shop.getExpress_fee()+"起 "+tixing);
        // An empty or null distance falls back to "0", shown as 0.00Km.
        String distance = "0";
        if (!TextUtils.isEmpty(shop.getDistance())) {
            distance = shop.getDistance();
        }
        // setScale with ROUND_DOWN truncates to two places: "1.2389" shows as 1.23Km, "0.5" as
        // 0.50Km.
        BigDecimal bigDecimal = new BigDecimal(distance);
        helper.setText(R.id.distance, bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString() + "Km");
        ((BaseActivity) mContext).displayImage(shop.getLogo(), (ImageView) helper.getView(R.id.shop_img));
        helper.getView(R.id.nearby_shop).setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ShopIndexActivity.class)
                .putExtra("shop_id", "" + shop.getShop_id())));
        // Each coupon becomes one tag reading money_max减money, with every ".00" removed: 100.00
        // and 10.00 give 100减10, while 99.50 stays as it is.
        ArrayList<String> ss = new ArrayList<>();
        if (shop.getCoupon() != null && shop.getCoupon().size() > 0) {
            for (ShopFragmentIndexNearbyShopCoupon coupon : shop.getCoupon()) {
                ss.add(coupon.getMoney_max().replace(".00", "")+"减" + coupon.getMoney().replace(".00", ""));
            }
            setFlexboxLayoutData((FlexboxLayout) helper.getView(R.id.shopfregment_coupon_layout), ss);
        } else {
            // a recycled row may hold the tags of the shop it showed before
            ((FlexboxLayout) helper.getView(R.id.shopfregment_coupon_layout)).removeAllViews();
        }
    }

    /**
     * Replaces all tags in the layout with one inflated tag view per string; with a null or empty
     * list the layout ends up empty and its tag is left unchanged.
     */
    private void setFlexboxLayoutData(FlexboxLayout flexboxLayout, ArrayList<String> ss) {
        flexboxLayout.removeAllViews();
        if (ss == null || ss.size() == 0) {
            return;
        }
        // The string list is kept on the view as its tag.
        flexboxLayout.setTag(ss);
        for (String s : ss) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopfregment_shopcoupon_tag, null, false);
            ((TextView) view.findViewById(R.id.tv_tag)).setText("" + s);
            flexboxLayout.addView(view);
        }
    }

    /**
     * Each bind builds a fresh three-column adapter over the bean list; a tapped item opens the
     * bargain progress page when its kanjia flag is 1, otherwise goods detail with the kanjia
     * extra set to true.
     */
    private void initKan(BaseViewHolder helper, ShopFragmentListData item) {
        helper.getView(R.id.kan_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, KanListActivity.class));
            }
        });
        ArrayList<Kanjia> kanList = (ArrayList<Kanjia>) item.getBean();
        ShopindexKanAdapter kanAdapter = new ShopindexKanAdapter(kanList);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.kan_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(kanAdapter);

        kanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Kanjia kan = kanList.get(position);
                if (kan.getKanjia() == 1) {
                    mContext.startActivity(new Intent(mContext, KanProgressActivity.class)
                            .putExtra("goods_id", "" + kan.getGoods_id()));
                } else {
                    mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class)
                            .putExtra("goods_id", "" + kan.getGoods_id())
                            .putExtra("kanjia", true));
                }
            }
        });
        // After the data is in place, loading is marked complete and ended, so the nested list
        // offers no further pages to load.
        kanAdapter.notifyDataSetChanged();
        kanAdapter.loadMoreComplete();
        kanAdapter.loadMoreEnd();
    }

    /**
     * Same shape as the bargain row: a link to the full seckill list and a fresh three-column
     * adapter over the bean list, with paging marked ended; its items get no click handler here.
     */
    private void initMiaoSha(BaseViewHolder helper, ShopFragmentListData item) {
        helper.getView(R.id.tomiaoshalistTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MiaoShaListActivity.class));
            }
        });
        ArrayList miaoshalist = (ArrayList) item.getBean();
        ShopindexMiaoShaAdapter miaoShaAdapter = new ShopindexMiaoShaAdapter(miaoshalist);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.miaosha_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(miaoShaAdapter);
        miaoShaAdapter.notifyDataSetChanged();
        miaoShaAdapter.loadMoreComplete();
        miaoShaAdapter.loadMoreEnd();
    }

    /**
     * Moves the category named 帮砍 to a fixed slot before the grid is built; the list taken from
     * the bean is reordered in place.
     */
    private void initFenLei(BaseViewHolder helper, ShopFragmentListData item) {
        ArrayList<Category> categoryList = (ArrayList<Category>) item.getBean();
        // More than ten: the target index is index_p + 4. Example: 13 categories give index_p 7
        // and target 11; 12 give 6 and target 10; 11 give 6 and target 10, the last slot. For any
        // count above ten the target stays inside the list.
        if (categoryList.size() > 10) {
            if (categoryList.size() % 2 == 0) {
                index_p = categoryList.size() / 2;
            } else {//奇数
                index_p = categoryList.size() / 2 + 1;
            }
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getName().equals("帮砍")) {
                    if (i != (index_p) + 4) {
                        Collections.swap(categoryList, i, (index_p) + 4);
                    }
                }
            }
        } else {
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getName().equals("帮砍")) {
                    if (i != categoryList.size() - 1) {
                        Collections.swap(categoryList, i, categoryList.size() - 1);
                    }
                }
            }
        }

        ShopfenleiAdapter shopfenleiAdapter = new ShopfenleiAdapter(mContext, categoryList);
        HorizontalGridView hgridview = (HorizontalGridView) helper.getView(R.id.hgridview);
        // The grid is sized from the category count before its adapter is set.
        hgridview.setHorizontalGridView(categoryList.size(), hgridview);
        hgridview.setAdapter(shopfenleiAdapter);
        shopfenleiAdapter.notifyDataSetChanged();
    }


    /**
     * The coupons list and its adapter are kept in fields, replaced on each bind, because the
     * handler updates them after a claim succeeds.
     */
    private void inintCoupon(BaseViewHolder helper, ShopFragmentListData item) {
        coupons = (ArrayList<Coupon>) item.getBean();
        couponAdapter = new CouponAdapter(mContext, coupons);
        MyGridView myGridView = helper.getView(R.id.coupon_recyclerView);
        myGridView.setAdapter(couponAdapter);
        couponAdapter.notifyDataSetChanged();
        couponAdapter.setOnItemClickListener(new com.bradaria.yishengjun.base.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is stored before the request so that the reply can be
                // matched to a row.
                up_position = position;
                String coupon_id = "" + coupons.get(position).getCoupon_id();
                postTocoupon(coupon_id);

            }
        });

    }


    /**
     * lin_fenlei and tui_recyclerView are kept in fields: the scroll listener reads the first and
     * the goods reply fills the second.
     */
    private void inintbottom(BaseViewHolder helper, ShopFragmentListData item) {
        lin_fenlei = helper.getView(R.id.lin_fenlei);
        tui_recyclerView = helper.getView(R.id.tui_recyclerView);
        ImageView show_all_category = helper.getView(R.id.show_all_category);

        // "帮砍" gets no tab, so it is left out of categories as well, which tab positions index.
        categories = new ArrayList<>();
        for (Category category : (ArrayList<Category>) item.getBean()) {
            if (!category.getName().equals("帮砍")) categories.add(category);
        }


        tabLayout = helper.getView(R.id.tab_layout);
        // Tabs, names and tab listeners are cleared first so that a rebind of this row does not add
        // a second copy of every tab, nor a second listener asking for goods on each selection.
        listBeans.clear();
        tabLayout.clearOnTabSelectedListeners();
        myTabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        myTabLayout.removeAllTabs();

        // "帮砍" gets no tab and no entry in listBeans. Tab positions, popup positions, listBeans
        // and categories stay in the same order.
        for (int i = 0; i < categories.size(); i++) {
            if (!categories.get(i).getName().equals("帮砍")) {
                listBeans.add(categories.get(i).getName());
                tabLayout.addTab(tabLayout.newTab().setText(categories.get(i).getName()));
                myTabLayout.addTab(myTabLayout.newTab().setText(categories.get(i).getName()));
            }
        }
        // A rebind shows the chosen category's tab again; with no listener attached yet, this asks
        // for nothing.
        if (checkpostion < categories.size()) {
            tabLayout.getTabAt(checkpostion).select();
            myTabLayout.getTabAt(checkpostion).select();
        }
        // Selecting a tab in the outside bar records the position, selects the same tab in the
        // list and requests that category's goods. Selecting a tab that is already selected only
        // fires onTabReselected, which does nothing, so the mirroring between the two layouts
        // stops there.
        myTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                checkpostion = tab.getPosition();
                tabLayout.getTabAt(checkpostion).select();
                category_id = categories.get(checkpostion).getCategory_id();
                postToGoodsList(category_id);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The in-list tabs mirror to the outside bar the same way; the null check covers a
        // position the outside bar does not have.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                checkpostion = tab.getPosition();
                if (myTabLayout.getTabAt(checkpostion) != null) {
                    myTabLayout.getTabAt(checkpostion).select();
                }

                category_id = categories.get(checkpostion).getCategory_id();
                postToGoodsList(category_id);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only the first bind with categories fetches by itself, choosing the first category;
        // later binds keep category_id and send no request here.
        if (categories.size() > 0) {
            if (category_id.equals("")) {
                category_id = categories.get(0).getCategory_id();
                checkpostion = 0;
                postToGoodsList(category_id);

            }
        }
        // Both arrow icons open the category popup, type 1 anchored under the in-list tabs and
        // type 2 under the outside bar.
        show_all_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(1);
            }
        });


        show_all_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(2);

            }
        });
        // Shows the outside category bar once the top of the in-list category row is within 180
        // pixels of the screen top, and hides it when the row is lower; a y of exactly 0 leaves it
        // as it is. Example: y 150 shows it, y 400 hides it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lin_fenlei == null) {
                    return;
                } else {
                    int[] location = new int[2];
                    lin_fenlei.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    if (y == 0) {
                    } else if (y <= 180) {
                        lin_show_more.setVisibility(View.VISIBLE);
                    } else if (y > 180) {
                        lin_show_more.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Banner images are listed in the same order as banners, so a click index i maps back to
     * banners.get(i) for the category id and name passed to the category goods page.
     */
    private void initTopBanner(BaseViewHolder helper, ShopFragmentListData item) {
        Banner banner = (Banner) helper.getView(R.id.shop_top_banner);
        banner.setImageLoader(new GlideImageLoader());
        ArrayList<ShopTopBanner> banners = (ArrayList<ShopTopBanner>) item.getBean();

        ArrayList<String> bannerImages = new ArrayList<>();
        for (ShopTopBanner bannerBean : banners) {
            bannerImages.add(bannerBean.getImage());
        }
        banner.setImages(bannerImages);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                Intent intent = new Intent(mContext, CateryGoodsActivity.class);
                intent.putExtra("category_id", "" + banners.get(i).getCategory_id());
                intent.putExtra("name", "" + banners.get(i).getCategory_name());
                // NEW_TASK lets the start succeed even when mContext is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Loader the banner uses for each image: Glide with a circle crop, tied to the adapter's
     * context rather than the one passed in.
     */
    class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(mContext).load(path).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    /**
     * The category's goods are fetched off the main thread. A failure, an empty or non-JSON body,
     * or a code other than 0, changes nothing on screen. Views are only touched in handler, on the
     * thread that created it.
     */
    public void postToGoodsList(String category_id) {
        // A new client per call; the form carries only category_id and goes to
        // /api/category/goodlist on the configured host.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("category_id", category_id).build();
        final Request request = new Request.Builder().url(com.ralrarel.Constants.getServerHost() + "/api/category/goodlist").post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read on OkHttp's worker thread, and the parsed bean is kept in
                // goodsListBean for the handler to read.
                String string = response.body().string();
                Gson gson = new Gson();
                try {
                    goodsListBean = gson.fromJson(string.toString(), GoodsListBean.class);
                } catch (JsonSyntaxException e) {
                    return; // a body that is not JSON (an error page) changes nothing, as a failure
                }
                if (goodsListBean != null && goodsListBean.getCode() == 0) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Claims a coupon with the stored token, or an empty token if none is saved. Only a success
     * (code 0) reaches the handler. Failures, empty and non-JSON bodies are ignored.
     */
    public void postTocoupon(String coupon_id) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("token", "" + (String) SpUtils.getInstance().get("token", ""))
                .add("coupon_id", "" + coupon_id)
                .build();
        final Request request = new Request.Builder().url(com.ralrarel.Constants.getServerHost() + "/api/user/add_coupon").post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                try {
                    msgBean = gson.fromJson(string.toString(), MsgBean.class);
                } catch (JsonSyntaxException e) {
                    return; // a body that is not JSON (an error page) changes nothing, as a failure
                }
                // msgBean stays in the field so the handler can show its message.
                if (msgBean != null && msgBean.getCode() == 0) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }


    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * adapter. Message 1 shows the goods from goodsListBean in the recommended grid; message 2
     * toasts the claim message, sets the coupon at up_position to claimed (1) and redraws the
     * coupon grid.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    shopTuiJianAdapter = new ShopTuiJianAdapter(mContext, goodsListBean.getData().getList());
                    tui_recyclerView.setAdapter(shopTuiJianAdapter);
                    shopTuiJianAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    ToastUtils.showToast(msgBean.getMsg());
                    coupons.get(up_position).setGet(1);
                    couponAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 分类popWindow
     */
    private void popWindow(int type) {
        // Each call inflates a new full-screen popup whose grid lists listBeans, with checkpostion
        // passed in as the checked position.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_fenlei_more, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        my_gridview = (MyGridView) popupWindow.getContentView().findViewById(R.id.my_gridview);
        rel_bg = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.rel_bg);
        fenLeiAdapter = new FenLeiAdapter(mContext, listBeans);
        fenLeiAdapter.setCheckposition(checkpostion);
        my_gridview.setAdapter(fenLeiAdapter);
        // A tapped grid position is also the tab and categories index: it selects that tab in both
        // layouts, updates the checked item, requests the category's goods and closes the popup.
        my_gridview.setOnItemClickListener((parent, view1, position, id) -> {
            checkpostion = position;
            tabLayout.getTabAt(checkpostion).select();
            myTabLayout.getTabAt(checkpostion).select();
            fenLeiAdapter.setCheckposition(checkpostion);
            fenLeiAdapter.notifyDataSetChanged();
            category_id = categories.get(checkpostion).getCategory_id();
            postToGoodsList(category_id);
            popupWindow.dismiss();
        });

        // Touching the background area of the content closes the popup.
        rel_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Type 1 drops below the in-list tab layout, any other value below the outside one.
        if (type == 1){
            popupWindow.showAsDropDown(tabLayout);
        }else{
            popupWindow.showAsDropDown(myTabLayout);

        }


    }
}
