/*
 * Shows a bottom-sheet style chooser where the user picks one spec per spec type of a goods item
 * and a quantity, then returns the choice to the caller through setResult. initView reads the
 * serialized goods bean from the intent and takes one of two paths. Goods without spec types get a
 * simple stock-capped counter. Goods with spec types get a RecyclerView of type rows and a list of
 * every valid combination. The public choiceSpec, fed a tapped tag and its row position, updates
 * the chosen-spec map, looks up the matching combination, unlocks confirm only for a complete
 * in-stock pick, then greys out specs that cannot combine with the pick.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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

class GoodsDetailChooseSpecsActivity : BaseActivity() {
    var goods_bean: GoodsDetailResultBean? = null
    var adapter: GoodsDetailSpecAdapter? = null
    var specsType: ArrayList<SpecsType> = ArrayList()
    /**
     * Each entry holds the spec ids of one specs_choose key, split on commas, for example "12,30"
     * becomes [12, 30]. The list is filled by initLayout and stays empty for goods without spec
     * types.
     */
    var allSpecKeyList: ArrayList<ArrayList<Int>> = ArrayList() //所有规格类型组合

    //当前选中的规格类型 key：第几类规则  value：当前选中的规格
    var isChooseBigTypeMap: HashMap<Int, Int> = HashMap()
    /**
     * After choiceSpec returns, this is non-null only when every type has a chosen spec and the
     * matching combination has stock above 0.
     */
    var endSpecItem: SpecChooseEndItem? = null //选的最后规格返回详情
    /**
     * Stays null until the first choiceSpec call. After that it holds the combination key, such as
     * "12,30", after a complete in-stock pick, and "" otherwise.
     */
    var endSpecId: String? = null //选完规格返回id
    var endSpecStr: String? = null//选完规格返回string

    override fun getLayoutId(): Int {
        return R.layout.activity_goodsdetail_choosespec
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate, so the value is in place before any setup that
        // super.onCreate runs.
        transBackGroud = false
        super.onCreate(savedInstanceState)
    }


    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            // The caller must supply "goods_bean", because every later use dereferences it with
            // !!.
            goods_bean = intent.getSerializableExtra("goods_bean") as GoodsDetailResultBean?
        }
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }

        // Goods count as spec-less when goods_specs is null or its specs_type is null or empty.
        if (goods_bean!!.goods_specs == null || goods_bean!!.goods_specs?.specs_type.isNullOrEmpty()) {
            //无规格商品
            findViewById<TextView>(R.id.price).text = "${goods_bean!!.price}"
            findViewById<TextView>(R.id.kucunTV).text = "库存：${goods_bean!!.kucun}"
            findViewById<TextView>(R.id.choose_alert_text).text = ""
            // Stock is a string here. At "0" the counter is locked at 0, confirm closes without a
            // result, and the early return also skips the thumbnail.
            if (goods_bean!!.kucun == "0") {
                //库存为0
                findViewById<ImageView>(R.id.goods_count_add).setOnClickListener {  }
                findViewById<ImageView>(R.id.goods_count_reduct).setOnClickListener {  }
                findViewById<TextView>(R.id.goods_count).text = "0"

                findViewById<TextView>(R.id.spec_confirm).text = "确定"
                findViewById<TextView>(R.id.spec_confirm).setOnClickListener { finish() }
                return
            } else {
                // The counter buttons are wired only in the in-stock branch, so the count moves
                // between 1 and the stock.
                findViewById<ImageView>(R.id.goods_count_add).setOnClickListener { changeGoodsCountNoSpec(1) }
                findViewById<ImageView>(R.id.goods_count_reduct).setOnClickListener { changeGoodsCountNoSpec(-1) }

                findViewById<TextView>(R.id.spec_confirm).setOnClickListener { confirmNoSpec() }
                findViewById<TextView>(R.id.spec_confirm).isEnabled = true
                findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FF4A2C
                    )
                )
            }
        } else initSpecLayout()
        if (!goods_bean!!.images.isNullOrEmpty() && goods_bean!!.images.size > 0) {
            displayImage(goods_bean!!.images[0], findViewById<QMUIRadiusImageView>(R.id.image_thumb))
        }
    }

    private fun changeGoodsCountNoSpec(operationSeed: Int) {
        // Reads the shown count and adds the step. A result below 1 shows "1", and one above stock
        // shows the stock. For example, with kucun "5" and 5 shown, +1 gives 6, and 5 - 6 < 0 puts
        // "5" back. Both the shown text and kucun must parse as integers.
        var count = findViewById<TextView>(R.id.goods_count).text.toString().toInt() + operationSeed
        if (count <= 0) {
            findViewById<TextView>(R.id.goods_count).text = "1"
        } else {
            if (goods_bean!!.kucun!!.toInt() - count < 0) {
                findViewById<TextView>(R.id.goods_count).text = goods_bean!!.kucun
                return
            } else {
                findViewById<TextView>(R.id.goods_count).text = count.toString()
                return
            }
        }


    }

    private fun initSpecLayout() {
        // The order matters: initRecyclerView sets specsType and the adapter, and initLayout then
        // builds allSpecKeyList, which choiceSpec needs.
        initRecyclerView()
        initLayout()
    }

    private fun initLayout() {
        // Price reads as a prompt until a selection matches a combination in choiceSpec.
        findViewById<TextView>(R.id.price).text = "请选择"
        findViewById<TextView>(R.id.kucunTV).text = "库存：${goods_bean!!.kucun}"
        var tips = "请选择："
        if (goods_bean!!.goods_specs != null) {
            for (item in goods_bean!!.goods_specs!!.specs_type!!) {
                tips += "${item.name} "
            }
        }
        findViewById<TextView>(R.id.choose_alert_text).text = tips
        // Only the keys are used here, and each comma-separated piece must parse as an Int or
        // toInt throws.
        for ((k, _) in goods_bean!!.goods_specs!!.specs_choose) {
            //所有组合的规格
            var itemList = ArrayList<Int>()
            for (itemStr in k.split(",")) {
                itemList.add(itemStr.toInt())
            }
            allSpecKeyList.add(itemList)
        }
    }

    public fun initRecyclerView() {
        // Reached only from the spec path, where specs_type is known to be non-empty.
        specsType = goods_bean!!.goods_specs?.specs_type!!
        adapter = GoodsDetailSpecAdapter(specsType)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        adapter!!.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.recyclerView))


        adapter!!.loadMoreEnd()
        adapter!!.notifyDataSetChanged()
    }

    //选择具体规格后
    fun choiceSpec(typeId: Int, specs: Int, clicked_tv_tag: TextView, adapterPosition: Int) {
        // Every action is disabled and confirm is greyed first. Only a complete, in-stock
        // selection further down wires them again.
        findViewById<ImageView>(R.id.goods_count_add).setOnClickListener {  }
        findViewById<ImageView>(R.id.goods_count_reduct).setOnClickListener {  }
        findViewById<TextView>(R.id.spec_confirm).setOnClickListener {  }
        findViewById<TextView>(R.id.spec_confirm).isEnabled = false
        findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_a8a8a8
            )
        )

        //如果 该项规格 已经选过一个规格且点击了非本项的其他规格
        if ((isChooseBigTypeMap[typeId] == 0) || (isChooseBigTypeMap[typeId] != specs)) {
            // This is reached for a new type, where the map value is null, or for a different spec
            // in an already-chosen type. The old highlight in this row is reset first. With
            // nothing chosen yet, the null check below matches no tag. Tapping the spec already
            // chosen takes the else branch, which drops the type from the map.
            if ((isChooseBigTypeMap[typeId]) != 0) {


                //点击本项的未选中项之前  把本项已选中的项恢复未选中样式
                //取出上次点击的FlexboxLayout
                val layout = adapter!!.getViewByPosition(
                    adapterPosition,
                    R.id.goods_spec_tag
                ) as FlexboxLayout
                //分类下具体规格
                val count = layout.flexItemCount
                for (j in 0 until count) {
                    var tv = layout.getReorderedChildAt(j).findViewById<TextView>(R.id.tv_tag)
                    val s = tv.tag as Spec

                    // Tags carry their Spec as the view tag, which is how the previously chosen
                    // one is found among the row's children.
                    if (isChooseBigTypeMap[typeId] != null && s.specs == isChooseBigTypeMap[typeId]) {
                        tv.setBackgroundResource(R.drawable.shape_gray_panel_radius4)
                        tv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                        break
                    }
                }
            }
            //选中本次点击的key
            isChooseBigTypeMap[typeId] = specs
            //改为选中样式
            clicked_tv_tag.setBackgroundResource(R.drawable.shape_red_panel_radius4)
            clicked_tv_tag.setTextColor(ContextCompat.getColor(this, R.color.color_EC3638))

        } else {
            //移除 本次选的项
            isChooseBigTypeMap.remove(typeId)
            //改为未选中样式
            clicked_tv_tag.setBackgroundResource(R.drawable.shape_gray_panel_radius4)
            clicked_tv_tag.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        }
        // Gathers the chosen spec ids, one per chosen type, in HashMap iteration order.
        var chooseSpecKeyItemList: ArrayList<Int> = ArrayList()
        for ((_, v) in isChooseBigTypeMap) {
            chooseSpecKeyItemList.add(v)
        }
        var key = ""
        for (item in allSpecKeyList) {
            // A combination matches only when it has as many ids as there are chosen ones and
            // contains them all, so a partial pick never matches. Chosen {1:12, 2:30} matches [12,
            // 30]. The list's toString "[12, 30]" is stripped back to "12,30" to rebuild the
            // specs_choose key. If several combinations match, the last one wins.
            if (item.size==chooseSpecKeyItemList.size && (item.containsAll(chooseSpecKeyItemList))) {
                key = item.toString().replace("[", "").replace("]", "").replace(" ", "")
            }
        }

        OkLogger.e("--- 已选 规格列表----:" + chooseSpecKeyItemList.toString())

        // With no match, the price, stock text and thumbnail keep whatever the last match set.
        if (key.isNullOrEmpty()) {
            key = ""
            // No combination matches, so an earlier match is not the chosen one any more.
            endSpecItem = null
        } else {
            // The key was rebuilt from a specs_choose key, so the lookup finds it, and item!!
            // relies on that.
            var item = goods_bean!!.goods_specs!!.specs_choose[key]
            findViewById<TextView>(R.id.kucunTV).text =
                "库存：${item?.kucun}"
            findViewById<TextView>(R.id.price).text =
                "${resources.getString(R.string.text_rmb_sign)} ${item!!.price}"
            if (item.image_thumb != null) {
                displayImage(item.image_thumb!!, findViewById<QMUIRadiusImageView>(R.id.image_thumb))
            }
            endSpecItem = item
        }

        // endSpecItem is set only when the selection matches a combination; the type count is
        // checked again before the selection is treated as complete.
        if (endSpecItem != null) {
            // The spec type count is compared with the chosen count, so one spec per type is
            // required.
            if (isChooseBigTypeMap.size == goods_bean!!.goods_specs!!.specs_type!!.size) {
                // The combination's kucun is numeric, unlike the goods-level kucun string.
                if (endSpecItem!!.kucun > 0) {
                    //Todo  --- 已选完规格后  改变选择的具体数量   如果库存不足?
                    // A finished selection starts again from a count of 1 (set below), so the
                    // stock is held against that, not against a count raised for another
                    // combination.
                    val changeCount = 1
                    // As kucun > 0 here, ksubCount is at least 0. With kucun 1, it is 0: the count
                    // shows 1 and plus and minus stay disabled. With kucun 4, it is 3 and the
                    // buttons go to changeGoodsCount.
                    val ksubCount = endSpecItem!!.kucun - changeCount
                    OkLogger.e("----库存判断----:" + ksubCount)
                    if (ksubCount >= 0) {
                        findViewById<TextView>(R.id.spec_confirm).isEnabled = true
                        findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_FF4A2C
                            )
                        )
                        findViewById<TextView>(R.id.goods_count).text = "1"
                        findViewById<TextView>(R.id.spec_confirm).setOnClickListener { confirm() }
                        if (ksubCount == 0) {
                            //库存不足时 则数量等于库存
                            findViewById<TextView>(R.id.goods_count).text = "${endSpecItem!!.kucun}"
                        } else {
                            findViewById<ImageView>(R.id.goods_count_add).setOnClickListener { changeGoodsCount(1) }
                            findViewById<ImageView>(R.id.goods_count_reduct).setOnClickListener { changeGoodsCount(-1) }
                        }
                    }
                    // The key is recorded for confirm to return.
                    endSpecId = key
                } else {
                    // For an out-of-stock combination the count shows 0, and confirm stays
                    // disabled from the top of this method.
                    findViewById<TextView>(R.id.goods_count).text = "0"

                    endSpecItem = null
                    endSpecId = ""
                }

            } else {
                // An incomplete selection clears the result, so confirm cannot send a stale
                // combination.
                endSpecItem = null
                endSpecId = ""
            }
        } else {
            endSpecItem = null
            endSpecId = ""
        }

        // This runs after the map is updated, so availability reflects the current selection.
        resloveDisableTag(isChooseBigTypeMap, clicked_tv_tag, adapterPosition)

    }

    private fun resloveDisableTag(
        isChooseBigTypeMap: HashMap<Int, Int>,
        clicked_tv_tag: TextView,
        adapterPosition: Int
    ) {

        // With nothing chosen, every tag in the rows on screen is made clickable and dark again.
        // Backgrounds are left as they are.
        if (isChooseBigTypeMap.size == 0) {
            // p is the index in specs_type, used as the adapter position because the adapter was
            // built from that same list.
            var p = 0
            for (specType in goods_bean!!.goods_specs?.specs_type!!) {
                //分类下具体规格
                // A row scrolled off screen has no view; it is drawn afresh when it comes back.
                var layout = adapter!!.getViewByPosition(
                    p,
                    R.id.goods_spec_tag
                ) as FlexboxLayout?

                for (i in 0 until (layout?.childCount ?: 0)) {
                    var item = layout!!.getChildAt(i).findViewById(R.id.tv_tag) as TextView
                    if (item.tag != null) {//给规格分类 赋值 SpecsType 标签
                        var spec = item.tag as Spec
                        item.isClickable = true
                        item.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                    }
                }
                p++
            }
            return
        }
        // For each chosen type k with spec v, a spec in every other type stays tappable only if
        // some combination contains both v and it. For example, with v = 12 and combinations [12,
        // 30] and [13, 31], 30 stays dark and 31 turns grey. A row visited by several map entries
        // ends up with the state set by the last one.
        for ((k, v) in isChooseBigTypeMap) {
            var chosenListKey = ArrayList<Int>()
            var listCanSelect = ArrayList<Int>()

            var p = 0
            for (specType in goods_bean!!.goods_specs?.specs_type!!) {
                // The list is cleared per row. A spec found in several combinations is added more
                // than once, which does not affect the contains check.
                listCanSelect?.clear()
                // The chosen type's own row is skipped for this entry, so its own alternatives are
                // not restricted by its own choice.
                if (k != specType.type) { //除了已选的大类型
                    for (spec in specType.specs) {
                        chosenListKey?.clear()
                        chosenListKey?.add(v)
                        chosenListKey?.add(spec.specs)

                        for (item in allSpecKeyList) {
                            val result = item.containsAll(chosenListKey)
                            if (result) {
                                OkLogger.e("---------------:$result    ${chosenListKey.toString()}")
                                listCanSelect?.add(spec.specs);
                            }
                        }
                    }

                    OkLogger.e("===============一个大类型里 可以使用的specs=:" + listCanSelect.toString())
                    //取出该大类型的FlexboxLayout (none while the row is scrolled off screen)
                    var layout = adapter!!.getViewByPosition(
                        p,
                        R.id.goods_spec_tag
                    ) as FlexboxLayout?


                    for (i in 0 until (layout?.childCount ?: 0)) {
                        var item = layout!!.getChildAt(i).findViewById(R.id.tv_tag) as TextView
                        if (item.tag != null) {//给规格分类 赋值 SpecsType 标签
                            var itemSpecs = item.tag as Spec
                            if (!(listCanSelect?.contains(itemSpecs.specs))!!) {
                                // Only clickability and text colour change. The background
                                // highlight is left untouched.
                                item.isClickable = false
                                item.setTextColor(ContextCompat.getColor(this, R.color.color_CECECE))
                            } else {
                                item.isClickable = true
                                item.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                            }
                        }
                    }

                }
                p++
            }
        }
    }


    //改变选择的具体数量
    private fun changeGoodsCount(operationSeed: Int) {
        // Same stepping as the spec-less counter, but clamped to the chosen combination's stock.
        // For example, with kucun 3 and 3 shown, +1 gives 4, which is above stock, so "3" stays.
        // With endSpecItem null, only the reset to 1 applies.
        var count = findViewById<TextView>(R.id.goods_count).text.toString().toInt() + operationSeed
        if (count <= 0) {
            count = 1
            findViewById<TextView>(R.id.goods_count).text = "1"
        }

        if (endSpecItem != null) {
            var ksubCount = endSpecItem!!.kucun - count
            if (ksubCount < 0) {
                findViewById<TextView>(R.id.goods_count).text = "${endSpecItem!!.kucun}"
                return ;
            } else {
                findViewById<TextView>(R.id.spec_confirm).isEnabled = true
                findViewById<TextView>(R.id.spec_confirm).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FF4A2C
                    )
                )

                findViewById<TextView>(R.id.goods_count).text = count.toString()
            }
            // At ksubCount 0 the count already equals kucun, so this rewrites the same value.
            if (ksubCount == 0) {
                //库存不足时 则数量等于库存
                findViewById<TextView>(R.id.goods_count).text = "${endSpecItem!!.kucun}"
            }
        }

    }

    //无规格商品确定
    private fun confirmNoSpec(){
        // Only the count is returned, as a string.
        val intent = Intent();
        intent.putExtra("choiceCount",findViewById<TextView>(R.id.goods_count).text.toString())
        this.setResult(Activity.RESULT_OK, intent);
        finish()
    }
    //选择了所有规格后点击确定
    fun confirm() {
        // An incomplete selection makes the tap do nothing, so the activity stays open.
        if (isChooseBigTypeMap.size == goods_bean!!.goods_specs!!.specs_type!!.size) {
            val intent = Intent();
            //拼接最终选中的各规格名称
            endSpecStr = "";
            for (k in isChooseBigTypeMap) {

                for (obj in goods_bean!!.goods_specs!!.specs_type!!) {
                    if (k.key == obj.type) {
                        //选中的规格k:v
                        for (spec in obj.specs) {
                            if (spec.specs == k.value) {
                                endSpecStr += " " + spec.name
                            }
                        }
                    }
                }
            }
            intent.putExtra("endSpecStr", endSpecStr)
            // This is the combination key, such as "12,30", recorded by choiceSpec.
            intent.putExtra("endSpecId", endSpecId)
            intent.putExtra("choiceCount",findViewById<TextView>(R.id.goods_count).text.toString())
            this.setResult(Activity.RESULT_OK, intent);
            finish()
        }
    }

}
