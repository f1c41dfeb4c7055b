/*
 * Lets the user pick one option per spec type and a quantity for a goods item passed in the
 * intent, then hands the choice back to the caller as an activity result. initView reads
 * goods_bean, wires the buttons, parses every specs_choose key into an integer list and, for goods
 * without spec types, fills price and stock straight from the bean. choiceSpec, given a tapped tag
 * and its row, rebuilds choiceEndTagList from all rows, matches the chosen spec ids against the
 * parsed keys and keeps the matching SpecChooseEndItem in endSpecItem. changeGoodsCount and
 * confirm both read that shared state, and confirm only returns a result once every spec type has
 * a choice.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.adapter.GoodsDetailSpecAdapter
import com.bradaria.yishengjun.bean.GoodsDetailResultBean
import com.bradaria.yishengjun.bean.Spec
import com.bradaria.yishengjun.bean.SpecChooseEndItem
import com.bradaria.yishengjun.bean.SpecsType
import com.google.android.flexbox.FlexboxLayout
import com.ralrarel.base.BaseActivity
import com.lzy.okgo.utils.OkLogger
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class GoodsDetailChooseSpecActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that anything the base onCreate reads already sees false.
        transBackGroud = false
        super.onCreate(savedInstanceState)
    }

    /**
     * Filled from the "goods_bean" extra in initView; almost every method dereferences it with !!,
     * so the activity needs that extra to be present.
     */
    var goods_bean: GoodsDetailResultBean? = null;

    var adapter: GoodsDetailSpecAdapter? = null
    var specstype: ArrayList<SpecsType> = ArrayList()

    /**
     * One entry per specs_choose key, in the map's iteration order, each holding that key's spec
     * ids as integers.
     */
    var specAllKeyList: ArrayList<ArrayList<Int>> = ArrayList()

    /**
     * Set by the latest choiceSpec: the specs_choose entry that matched the chosen ids, or null
     * when none did; endSpecStr holds the matching key, or an empty string when nothing matched.
     */
    var endSpecItem: SpecChooseEndItem? = null
    var endSpecStr: String? = null

    /**
     * The Spec chosen in each row that has a choice, in row order; it is rebuilt from the rows on
     * every choiceSpec call.
     */
    var choiceEndTagList: ArrayList<Spec> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            goods_bean = intent.getSerializableExtra("goods_bean") as GoodsDetailResultBean?;
        }
        findViewById<ImageView>(R.id.goods_count_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeGoodsCount(1)
            }
        })
        findViewById<ImageView>(R.id.goods_count_reduct).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeGoodsCount(-1)
            }
        })
        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.spec_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirm()
            }

        })
        // A spec block without a type list is taken as goods without specs, as below.
        if (goods_bean!!.goods_specs?.specs_type != null) {
            specstype = goods_bean!!.goods_specs!!.specs_type!!
            initRecyclerView()
        }
        // Start state before any choice: no price yet, and a prompt that lists every spec type
        // name.
        findViewById<TextView>(R.id.price).text = "请选择"
        var preChoiceStr = "请选择："
        if (goods_bean!!.goods_specs?.specs_type != null) {
            for (specsType in goods_bean!!.goods_specs!!.specs_type!!) {
                preChoiceStr += specsType.name + " "
            }
        }
        findViewById<TextView>(R.id.choose_alert_text).text = preChoiceStr
        specAllKeyList!!.clear()
        // Each specs_choose key is a comma-separated list of integers, e.g. "3,7" becomes [3, 7].
        // A non-numeric piece makes toInt throw; goods without a spec block have no keys.
        for ((key, value) in goods_bean!!.goods_specs?.specs_choose.orEmpty()) {
            val tmpKeyList = ArrayList<Int>()
            for (choiceIndex in key.split(",")) {
                tmpKeyList.add(choiceIndex.toInt())
            }
            specAllKeyList!!.add(tmpKeyList)
        }


        // An empty type list, or no spec block, means the goods has no specs. Price, stock and
        // confirm then come straight from goods_bean, because choiceSpec will never run.
        if (goods_bean!!.goods_specs?.specs_type == null || goods_bean!!.goods_specs!!.specs_type!!.isEmpty()) {
            //没有规格
            findViewById<TextView>(R.id.choose_alert_text).text = ""
            findViewById<TextView>(R.id.spec_confirm).isEnabled = true
            findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF4A2C))
            findViewById<TextView>(R.id.kucunTV).text = "库存：" + goods_bean!!.kucun
            findViewById<TextView>(R.id.price).text = goods_bean!!.price + ""

            if (goods_bean!!.images != null && !goods_bean!!.images!!.isEmpty() && goods_bean!!.images!!.size > 0) {
                displayImage(goods_bean!!.images!![0], findViewById<QMUIRadiusImageView>(R.id.image_thumb))
            }

            // With stock missing, empty or "0", confirm is disabled and the +/- listeners are
            // swapped for empty ones, which freezes the count.
            if (goods_bean!!.kucun == null || goods_bean!!.kucun!!.length == 0 || goods_bean!!.kucun == "0") {
                findViewById<TextView>(R.id.spec_confirm).isEnabled = false
                findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(ContextCompat.getColor(this, R.color.color_a8a8a8))
                findViewById<ImageView>(R.id.goods_count_reduct).setOnClickListener(object :View.OnClickListener {
                    override fun onClick(v: View?) {

                    }

                } )
                findViewById<ImageView>(R.id.goods_count_add).setOnClickListener(object :View.OnClickListener {
                    override fun onClick(v: View?) {

                    }
                } )
            }

        }
    }

    /**
     * Adds operationSeed to the shown count; a result of 0 or less resets the count to 1. Without
     * spec types the count is capped at goods_bean.kucun, e.g. stock "5", count 5, +1 gives 6, and
     * 5 - 6 < 0 shows "5". With spec types no cap applies here; the stock check below only enables
     * or disables confirm.
     */
    private fun changeGoodsCount(operationSeed: Int) {
        // Reads the count back from the TextView, so that text must stay a plain integer or toInt
        // throws.
        val oldCount = findViewById<TextView>(R.id.goods_count).text.toString().toInt()
        val tempCount = oldCount + operationSeed
        if (tempCount <= 0) {
            findViewById<TextView>(R.id.goods_count).text = "1"
        } else {
            if (goods_bean!!.goods_specs?.specs_type == null || goods_bean!!.goods_specs!!.specs_type!!.isEmpty()) {
                OkLogger.e("=============tempCount:" + tempCount)
                // Empty stock is written back into the bean as "0" so the toInt below has a number
                // to parse.
                if (goods_bean!!.kucun == null || goods_bean!!.kucun!!.length == 0) {
                    goods_bean!!.kucun = "0"
                }
                if ((goods_bean!!.kucun!!.toInt() - tempCount) < 0) {
                    findViewById<TextView>(R.id.goods_count).text = goods_bean!!.kucun //剩余库存小于规定数量则改成库存数量
                } else {
                    findViewById<TextView>(R.id.goods_count).text = "" + tempCount
                }
            } else {
                findViewById<TextView>(R.id.goods_count).text = "" + tempCount
            }

        }
        // The confirm state is only rechecked once choiceSpec has matched a combination; until
        // then it stays as choiceSpec left it.
        if (endSpecItem != null) {
            if ((endSpecItem!!.kucun - Integer.parseInt(findViewById<TextView>(R.id.goods_count).text.toString())) >= 0 && choiceEndTagList.size == goods_bean!!.goods_specs!!.specs_type!!.size) {
                findViewById<TextView>(R.id.spec_confirm).isEnabled = true
                findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(ContextCompat.getColor(this@GoodsDetailChooseSpecActivity, R.color.color_FF4A2C))
            } else {
                findViewById<TextView>(R.id.spec_confirm).isEnabled = false
                findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(ContextCompat.getColor(this@GoodsDetailChooseSpecActivity, R.color.color_a8a8a8))
            }
        }
    }


    /**
     * Shows one row per spec type in a single page; load-more is disabled and ended at once so no
     * paging footer is used.
     */
    fun initRecyclerView() {
        adapter = GoodsDetailSpecAdapter(specstype)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        adapter!!.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.recyclerView))
        adapter!!.loadMoreEnd()
    }


    /**
     * Marks clicked_tv_tag as the choice for row adapterPosition, then recomputes the prompt, the
     * matched combination, price, stock, image and the confirm state from the views of all rows.
     * Confirm starts disabled and is only enabled again when a match with enough stock is found.
     */
    fun choiceSpec(clicked_tv_tag: TextView, adapterPosition: Int) {
        choiceEndTagList.clear()

        findViewById<TextView>(R.id.spec_confirm).isEnabled = false
        findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(ContextCompat.getColor(this, R.color.color_a8a8a8))

        // Row views are fetched through the adapter by position, so the rows are expected to be
        // bound when this runs.
        val choiceTV = adapter!!.getViewByPosition(adapterPosition, R.id.specs_name) as TextView
        val selectedTV = adapter!!.getViewByPosition(adapterPosition, R.id.choiced) as TextView
        selectedTV.text = ""
        selectedTV.tag = null
        val flexboxLayout = adapter!!.getViewByPosition(adapterPosition, R.id.goods_spec_tag) as FlexboxLayout
        // Every tag in the row is reset to gray before the clicked one is painted red, so each row
        // shows a single highlighted tag.
        for (i in 0 until flexboxLayout.flexItemCount) {
            val textView = flexboxLayout.getReorderedChildAt(i).findViewById<TextView>(R.id.tv_tag)
            textView.setBackgroundResource(R.drawable.shape_gray_panel_radius4)
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        }
        clicked_tv_tag.setBackgroundResource(R.drawable.shape_red_panel_radius4)
        clicked_tv_tag.setTextColor(ContextCompat.getColor(this, R.color.color_EC3638))

        // The chosen Spec is stored as the tag of the row's "choiced" TextView; a null tag marks a
        // row with no choice.
        selectedTV.text = (clicked_tv_tag.tag as Spec).name
        selectedTV.tag = clicked_tv_tag.tag
        var preChoiceStr = ""
        // Scans every row: rows without a choice add their type name to the prompt, and rows with
        // one add their Spec to choiceEndTagList.
        for (i in 0 until adapter!!.itemCount) {
            val tagGridViewLL = adapter!!.getViewByPosition(i, R.id.choiced) as TextView
            if (tagGridViewLL.tag == null) {
                preChoiceStr += goods_bean!!.goods_specs!!.specs_type!![i].name + " "
            } else {
                choiceEndTagList.add(tagGridViewLL.tag as Spec)
            }
        }
        if (choiceEndTagList.size == goods_bean!!.goods_specs!!.specs_type!!.size) {
            var afterChoiceStr = ""
            for (specItem in choiceEndTagList) {
                afterChoiceStr += specItem.name + " "
            }
            findViewById<TextView>(R.id.choose_alert_text).text = "已选择：" + afterChoiceStr
        } else {
            findViewById<TextView>(R.id.choose_alert_text).text = "请选择：" + preChoiceStr
        }
        resloveDisableTag(clicked_tv_tag, adapterPosition)
        var currSpecKey = ""
        var choicedSpecArr = ArrayList<Int>()
        for (spec in choiceEndTagList) {
            choicedSpecArr.add(spec.specs)
        }
        // Placeholder image, "请选择" price and zero stock are shown first and only replaced when a
        // combination matches below.
        displayImage(R.drawable.icon_gray_rubbish, findViewById<QMUIRadiusImageView>(R.id.image_thumb))
        findViewById<TextView>(R.id.price).text = "请选择"
        findViewById<TextView>(R.id.kucunTV).text = "库存：" + 0
        // Matches by size and containment, so choice order does not matter. The key text comes
        // back from the stored list, e.g. [3, 7] prints as "[3, 7]" and is stripped to "3,7", the
        // same form as a key written as plain integers. If several keys match, the last one wins.
        for (specKeyArr in specAllKeyList!!) {
            if (specKeyArr.size == choicedSpecArr.size && specKeyArr.containsAll(choicedSpecArr)) {
                currSpecKey = specKeyArr.toString().replace("[", "").replace("]", "").replace(" ", "")
            }
        }
        // With no match currSpecKey stays "" and this lookup gives null, which also clears
        // endSpecItem.
        val specChooseItem = goods_bean!!.goods_specs!!.specs_choose!!.get(currSpecKey)
        endSpecItem = specChooseItem
        endSpecStr = currSpecKey
        if (specChooseItem != null) {
            findViewById<TextView>(R.id.kucunTV).text = "库存：" + endSpecItem?.kucun

            findViewById<TextView>(R.id.price).text = resources.getString(R.string.text_rmb_sign) + " " + endSpecItem!!.price
            if (endSpecItem!!.image_thumb != null) {
                displayImage(endSpecItem!!.image_thumb, findViewById<QMUIRadiusImageView>(R.id.image_thumb))
            }
            // With stock left, confirm is enabled only when the count fits within the stock and
            // every type is chosen; a count above the stock leaves it disabled and the count as it
            // is.
            if (endSpecItem!!.kucun > 0) {
                val gap = endSpecItem!!.kucun - Integer.parseInt(findViewById<TextView>(R.id.goods_count).text.toString())
                if (gap >= 0 && choiceEndTagList.size == goods_bean!!.goods_specs!!.specs_type!!.size) {
                    findViewById<TextView>(R.id.spec_confirm).isEnabled = true
                    findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(ContextCompat.getColor(this, R.color.color_FF4A2C))

                    if (gap == 0) {
                        findViewById<TextView>(R.id.goods_count).text = "" + endSpecItem!!.kucun
                    }
                }
            } else {
                // A combination with no stock resets the count to 1 and leaves confirm disabled.
                findViewById<TextView>(R.id.goods_count).text = "1"
            }
        }
    }


    private fun resloveDisableTag(clicked_tv_tag: TextView, adapterPosition: Int) {
    }

    /**
     * Without spec types the expected size is 0, and the list stays empty, so confirm returns
     * right away; with spec types it does nothing until every row has a choice. The result carries
     * the matched key, the matched item, the chosen specs and the count text.
     */
    fun confirm() {
        if (choiceEndTagList.size == (goods_bean!!.goods_specs?.specs_type?.size ?: 0)) {
            val intent = Intent()
            intent.putExtra("endSpecStr", endSpecStr)
            intent.putExtra("endSpecItem", endSpecItem)
            intent.putExtra("choiceEndTagList", choiceEndTagList)
            intent.putExtra("choiceCount", findViewById<TextView>(R.id.goods_count).text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Layout that all the findViewById calls in this activity look up their ids in.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_goodsdetail_choosespec
    }

}
