/*
 * Lets the user add, edit or delete a delivery address. On start the activity messages its own
 * Handler, which parses a bundled province/city/district JSON file on a worker thread into three
 * aligned lists for a three-level picker; the picker opens only after that thread posts success
 * back. When the intent carries an "adddressBean" extra, the form is pre-filled, the delete button
 * is shown and saving goes to the edit endpoint instead of the add endpoint. Saving and deleting
 * each ask for confirmation, then post form parameters and finish the activity on success.
 */
package com.bradaria.yishengjun.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.content.DialogInterface
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.AddressListBean
import com.bradaria.yishengjun.utils.GetJsonDataUtil
import com.bradaria.yishengjun.utils.IAlertDialog
import com.bradaria.yishengjun.utils.JsonBean
import com.google.gson.Gson
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response

import org.json.JSONArray
import kotlinx.android.synthetic.main.lb_activity_base_content.*

/**
 * 功能描述：收货地址添加修改
 */
class AddressAddActivity : BaseActivity() {

    // Its presence decides the save route in submitAddressNet, and its address_id is sent by both
    // the edit and the delete requests.
    var adddressBean: AddressListBean? =null//如果有传入该数据，则修改收获地址

    override fun getLayoutId(): Int = R.layout.activity_address_add

    override fun initView(savedInstanceState: Bundle?){
        setTitleWithBack("添加收货地址")
        findViewById<TextView>(R.id.right_text).text = "保存"
        findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_text).setTextColor(ContextCompat.getColor(this,R.color.color_6998D5))
        // The save button only opens a confirmation dialog; validation and posting happen after
        // the user confirms.
        right_bar.setOnClickListener { submitAddressDialog() }

        findViewById<TextView>(R.id.choose_area).setOnClickListener { showPickerView() }
        // The message is handled on the main looper after initView returns, so the parse thread
        // starts then rather than here.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)

        if(intent != null && intent.hasExtra("adddressBean")){
            adddressBean = intent.getSerializableExtra("adddressBean") as AddressListBean?
            adddressBean?.run {
                findViewById<TextView>(R.id.address_delete_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.address_delete_btn).setOnClickListener { deleteAddress() }
                findViewById<EditText>(R.id.person).setText("$person")
                findViewById<EditText>(R.id.phone).setText("$phone")
                // This text is only shown to the user; the request reads the province, city and
                // district fields. submitAddressNet only checks that this text is not empty.
                findViewById<TextView>(R.id.choose_area).text = "${adddressBean?.province} ${adddressBean?.city} ${adddressBean?.district}"
                // Copying into the activity fields means an edit saved without reopening the
                // picker still sends the stored region. The this@ qualifier is needed because
                // inside run the receiver is the bean, which has its own province, city and
                // district.
                this@AddressAddActivity.province = adddressBean!!.province
                this@AddressAddActivity.city = adddressBean!!.city
                this@AddressAddActivity.district = adddressBean!!.district
                findViewById<EditText>(R.id.addr).setText(adddressBean?.addr)
                findViewById<CheckBox>(R.id.choose_all_checkbox).isChecked = (adddressBean?.is_default == 1)
            }
        }
    }

    //地址选择
    var province : String = "" //省
    var city :String = "" //市
    var district : String = "" //区县

    private fun showPickerView() {// 弹出选择器
        // The lists are filled on the parse thread; the picker opens only once they all are.
        if (!isLoaded) return
        // The three indices select nested entries. For example, options1 = 2 and options2 = 0 give
        // the city options2Items[2][0]. An empty level yields "" instead of indexing into it.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            province = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
            city = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else ""
            district = if (options2Items.size > 0 && options3Items[options1].size > 0&& options3Items[options1][options2].size > 0) options3Items[options1][options2][options3] else ""

            val tx = province + city + district
            findViewById<TextView>(R.id.choose_area).text = "${province} ${city} ${district}"
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20).build<Any>()
        // The lists must line up by index: options2Items[i] holds the cities of options1Items[i],
        // and options3Items[i][j] holds the districts of options2Items[i][j].
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        pvOptions.show()
    }

    // Set only from handleMessage, so it is written on the main thread even though the data is
    // built on the worker thread.
    private var isLoaded = false
    private val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003

    private var thread: Thread? = null
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The null check keeps a repeated MSG_LOAD_DATA from starting a second parse,
                // which would append duplicate entries to options2Items and options3Items.
                MSG_LOAD_DATA -> if (thread == null) {
                    // 子线程中解析省市区数据
                    thread = Thread(Runnable { initJsonData() })
                    thread!!.start()
                }
                // MSG_LOAD_FAILED has no branch here. After a parse error, initJsonData still
                // posts success, so the picker opens with whatever entries were parsed.
                MSG_LOAD_SUCCESS -> isLoaded = true
            }
        }
    }

    // This is a var because initJsonData replaces it with the parsed list, while the city and
    // district lists are filled in place.
    private var options1Items: List<JsonBean> = ArrayList()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * 解析市区数据
     */
    fun initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         *
         * */
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据

        // On a parse error this returns the entries read before the failure, possibly none, so the
        // loops below simply run fewer times.
        val jsonBean = parseData(JsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean

        // Each pass appends one city list and one district list, so index i in all three lists
        // refers to the same province.
        for (i in jsonBean.indices) {//遍历省份
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极)

            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val CityName = jsonBean[i].cityList[c].name
                CityList.add(CityName)//添加城市
                val City_AreaList = ArrayList<String>()//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                City_AreaList.addAll(jsonBean[i].cityList[c].area)
                Province_AreaList.add(City_AreaList)//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList)

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList)
        }

        // Posting back to the Handler moves the isLoaded update onto the main thread, where
        // showPickerView reads it.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }


    // Each array element is converted with Gson separately. Any exception ends the loop, keeping
    // the entities already added.
    fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // This drops pending messages, so a success posted after destroy is not handled. The parse
        // thread itself keeps running to its end.
        mHandler.removeCallbacksAndMessages(null)
    }

    //收货地址提交
    fun submitAddressDialog() {
        // Only the positive button is wired; confirming runs validation and then the request.
        val dlg = IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
        dlg.setMessage("确定保存地址？")
        dlg.setPositiveMsg("保存")
        dlg.setPositiveOnClickListener(DialogInterface.OnClickListener { _, _ -> run {submitAddressNet()} })
        dlg.show()
    }

    //网络请求
    private fun submitAddressNet() {
        // Fields are checked in order: contact, phone, region, then street address. The first
        // empty one shows a toast and stops the save.
        val person = findViewById<EditText>(R.id.person).text.toString()
        if(person.isEmpty()){
            ToastUtils.showToastCenter("请填写联系人")
            return
        }
        val phone = findViewById<EditText>(R.id.phone).text.toString()
        if(phone.isEmpty()){
            ToastUtils.showToastCenter("请填写手机号")
            return
        }
        val area = findViewById<TextView>(R.id.choose_area).text.toString()
        if(area.isEmpty()){
            ToastUtils.showToastCenter("请选择您所在的地区")
            return
        }
        val addr = findViewById<EditText>(R.id.addr).text.toString()
        if(addr.isEmpty()){
            ToastUtils.showToastCenter("请填写详细地址")
            return
        }
        // With no bean passed in, the address is created; otherwise the bean's address is updated.
        if(adddressBean == null)
            submitAddressNetInsert()
        else
            submitAddressNetUpdata()
    }

    //添加地址
    fun submitAddressNetInsert() {
        val params = HashMap<String, String>()
        params["person"] = findViewById<EditText>(R.id.person).getText().toString()
        params["phone"] = if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).getText().toString())) "" else findViewById<EditText>(R.id.phone).getText().toString()
        params["addr"] = if(TextUtils.isEmpty(findViewById<EditText>(R.id.addr).getText().toString())) "" else findViewById<EditText>(R.id.addr).getText().toString()
        params["province"] = if(province.isNullOrEmpty()) "" else province
        params["city"] = city
        params["district"] = if(district.isNullOrEmpty()) "" else district
        // "1" or "0" here matches the pre-fill rule, which ticks the box only when is_default ==
        // 1.
        if(findViewById<CheckBox>(R.id.choose_all_checkbox).isChecked())
            params["is_default"] = "1"
        else
            params["is_default"] = "0"
        // postData comes from the base activity. Only success is handled here: the server's msg is
        // shown as a toast and the screen closes, returning to the caller.
        postData("/user/add_address",params,object: DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })
    }


    //修改地址
    fun submitAddressNetUpdata() {
        val params = HashMap<String, String>()
        // Reaching this method requires adddressBean to be non-null, because submitAddressNet only
        // calls it in that case.
        params["address_id"] = adddressBean!!.address_id
        params["person"] = findViewById<EditText>(R.id.person).text.toString()
        params["phone"] = if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).getText().toString())) "" else findViewById<EditText>(R.id.phone).getText().toString()
        params["addr"] = if(TextUtils.isEmpty(findViewById<EditText>(R.id.addr).getText().toString())) "" else findViewById<EditText>(R.id.addr).getText().toString()
        params["province"] = if(province.isNullOrEmpty()) "" else province
        params["city"] = if(city.isNullOrEmpty()) "" else city
        params["district"] = if(district.isNullOrEmpty()) "" else district
        if(findViewById<CheckBox>(R.id.choose_all_checkbox).isChecked())
            params["is_default"] = "1"
        else
            params["is_default"] = "0"
        // This uses the same parameters as the insert request, plus address_id to identify the
        // record to change.
        postData("/user/address_edit",params,object: DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })
    }



    /**
     * 删除当前地址
     */
    private fun deleteAddress(){
        val dlg = IAlertDialog(this, IAlertDialog.LayoutStyle.DEFAULT, Gravity.CENTER)
        // The dialog is shown before its message and button are set, so those setters apply to an
        // already visible dialog.
        dlg.show()
        dlg.setMessage("确定要删除收货地址？")
        dlg.setPositiveMsg("删除")
        dlg.setPositiveOnClickListener(DialogInterface.OnClickListener { _, _ ->deleteAddressNet() })
    }

    /**
     * 删除地址网络请求
     */
    private fun deleteAddressNet(){
        val params = HashMap<String, String>()
        // This method is only reachable from the delete button, which is made visible only when
        // adddressBean was pre-filled.
        params["address_id"] = adddressBean!!.address_id
        postData("/user/address_del",params,object: DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                finish()
            }
        })
    }
}
