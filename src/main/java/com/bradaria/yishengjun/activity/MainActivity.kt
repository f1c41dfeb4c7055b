/*
 * Hosts the app's three-tab main screen and checks for a newer release at startup. Tab entities
 * are built from parallel title and icon arrays, and each tab selection swaps a new fragment into
 * one container and sets the status bar mode. An "exitAppFlags" intent extra can send the user to
 * login, whether the activity is starting or already running. In parallel, update.json is
 * downloaded, parsed and compared with the installed version code, and an update dialog opens if
 * the remote version is newer.
 */
package com.bradaria.yishengjun.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.CheckVersionResultBean
import com.bradaria.yishengjun.bean.TabEntity
import com.bradaria.yishengjun.fragments.HomeFragment
import com.bradaria.yishengjun.fragments.MyFragment
import com.bradaria.yishengjun.fragments.ShopFragment
import com.bradaria.yishengjun.utils.IAlertDialog
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.ralrarel.Constants
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.lzy.okgo.utils.OkLogger
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.io.File
import java.io.FileInputStream

/**
 * Inherits initView, getLayoutId, locationClient and requestSDPermissions from
 * BaseLocationActivity, and acts as its own tab listener.
 */
class MainActivity : BaseLocationActivity(), OnTabSelectListener{
    private var mTabLayout_1: CommonTabLayout? = null
    /**
     * The three arrays are parallel: index i of the titles, selected icons and unselected icons
     * together form tab i, so all three must keep the same length.
     */
    private val mTitles = arrayOf("益生优选", "社区", "我的")
    private val mIconSelectIds = intArrayOf(
            R.mipmap.tab_ico_homed, R.mipmap.tab_ico_shoped,  R.mipmap.tab_ico_med)
    private val mIconUnselectIds = intArrayOf(
            R.mipmap.tab_ico_home, R.mipmap.tab_ico_shop, R.mipmap.tab_ico_me)
    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * Each selection creates a fresh fragment instance. Position 0 also starts a location request
     * and uses light status bar mode; positions 1 and 2 use dark mode.
     */
    override fun onTabSelect(position: Int) {
        if(position==0){
            this.locationClient.startLocation()
            showFragment(ShopFragment.newInstance(mTitles[1]))
            setTitleTextIsBlack(true)
        }
        if(position==1) {
            showFragment(HomeFragment.newInstance(mTitles[0]))
            setTitleTextIsBlack(false)
        }
        if (position == 2) {
            showFragment(MyFragment.newInstance(mTitles[2]))
            setTitleTextIsBlack(false)
        }
    }
    override fun onTabReselect(position: Int) {

    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.sloveIntent(intent);
    }
    /**
     * Only an "exitAppFlags" extra equal to "1" acts: it opens LoginActivity with CLEAR_TOP and
     * SINGLE_TOP, then finishes this activity. A null intent, a missing extra or any other value
     * does nothing.
     */
    private fun sloveIntent(intent: Intent?) {
        if (intent != null){
            if (intent.hasExtra("exitAppFlags")) {
                if (TextUtils.equals(intent.getStringExtra("exitAppFlags"), "1")) {
                    val it=Intent(this, LoginActivity::class.java);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(it);
                    finish();
                }
            }
        }

    }
    /**
     * Permissions are requested first, then the asynchronous version check starts, the launch
     * intent is handled, and the tabs are built. The first fragment shown matches tab 0's
     * selection.
     */
    override fun initView(savedInstanceState: Bundle) {
        super.initView(savedInstanceState)

        requestSDPermissions()
        checkVersion();
        sloveIntent(this.intent)
        mTabLayout_1=(findViewById<CommonTabLayout>(R.id.tl_1))
        var i=0
        while (i<mTitles.size){
            this.mTabEntities.add(TabEntity(mTitles[i],mIconSelectIds[i],mIconUnselectIds[i]))
            i++
        }
        mTabLayout_1!!.setTabData(this.mTabEntities)
        mTabLayout_1!!.setOnTabSelectListener(this)
        showFragment(ShopFragment.newInstance(mTitles[1]))
    }
    /**
     * The fragment is tagged with its class name, and the replace is added to the back stack, so
     * each switch is recorded.
     */
    internal fun showFragment(fragment: Fragment){
        var transaction=supportFragmentManager.beginTransaction();
        transaction.replace(R.id.main_content_panel,fragment,fragment.javaClass.name).addToBackStack(null);
        transaction.commit()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_main;
    }
    /**
     * true selects light mode, which draws dark status bar content; false selects dark mode.
     */
    fun setTitleTextIsBlack(isBlackFont: Boolean){
        if (isBlackFont) {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }
    }
    // The back key is ignored on the main screen.
    override fun onKeyDown(keyCode:Int, event:KeyEvent):Boolean{
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * The request is tagged with this activity, so it can be cancelled through OkGo by that tag.
     * On failure, the error is only logged and no dialog appears.
     */
    fun checkVersion() {
        OkGo.get<File>(Constants.getServerHost() + "/app/update.json")
                .tag(this)
                .execute(object : FileCallback(Constants.CACHE_DIR, "update.json") {
                    override fun onSuccess(response:Response<File>) {
                        var inputStream= FileInputStream(response.body())
                        // The buffer size comes from available(), so the whole downloaded file is
                        // read in one call.
                        var buffer=ByteArray(inputStream.available())
                        inputStream.read(buffer)
                        var versionJson = String(buffer,Charsets.UTF_8)

                       val updatebean= Gson().fromJson<CheckVersionResultBean>(versionJson, CheckVersionResultBean::class.java)
                          var localversionsCode=getVersionCode();
                        // Only a strictly greater remote code shows the dialog. For example,
                        // remote 12 against local 11 shows it, while 11 against 11 does not.
                        if(updatebean.VersionCode>localversionsCode){
                            showStrongUpdatePanel(updatebean)
                        }
                    }
                    override fun onError(response: Response<File>) {
                        OkLogger.e("------------------------onError")
                    }
                    override fun onStart(request: Request<File, out Request<*, *>>?) {

                    }
                    override fun downloadProgress(progress: Progress?) {
                    }
                })
    }
    /**
     * Uses the UPDATE_STRONG dialog layout. The positive button hands DownloadUrl to whatever app
     * handles ACTION_VIEW for that URI.
     */
    private fun showStrongUpdatePanel(updateBean: CheckVersionResultBean) {
        val builder = IAlertDialog(this,IAlertDialog.LayoutStyle.UPDATE_STRONG, Gravity.CENTER)
        builder.setTitle("更新提示")
        builder.setMessage(updateBean.ModifyContent)
        builder.setPositiveMsg("去更新")
        builder.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        val uri: Uri = Uri.parse(updateBean.DownloadUrl)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }

                })
        builder.show()

    }
	@SuppressLint("NewApi")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(): Long {
        val pi = packageManager.getPackageInfo(packageName, 0)
		// On API 28 (P) or its preview codename, the long version code is read; older releases
		// widen the int versionCode, so checkVersion always compares Longs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || "P" == Build.VERSION.CODENAME) {
			return pi.longVersionCode
		} else {
			return pi.versionCode.toLong()
		}
    }
}
