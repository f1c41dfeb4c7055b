/*
 * Lets the user add a new family member or edit or delete an existing one, with a name, ID card
 * number, sex and head photo. Whether the intent carries a "personnel_id" extra decides the mode:
 * edit mode loads the member's current data and shows a delete button, and add mode requires a
 * photo. A photo comes from either the camera screen or the gallery picker, and onActivityResult
 * stores it in fileHead. Submission sends the form fields plus the optional photo file as a
 * multipart post. A successful submit or delete sets RESULT_OK and closes the screen.
 */
package com.bradaria.yishengjun.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.awen.camera.view.TakePhotoActivity
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.yishengjun.R
import com.bradaria.yishengjun.bean.FamilyResultBean
import com.bradaria.yishengjun.utils.AlertDialog
import com.bradaria.yishengjun.utils.IAlertDialog
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.base.BaseApplication
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import kotlinx.android.synthetic.main.activity_family_add.*

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class FamilyAddActivity : BaseActivity() {
    /**
     * The photo chosen in this session. Null means no new photo: add mode rejects that, while edit
     * mode submits the text fields alone.
     */
    var fileHead: LocalMedia?=null
    var personnel_id:String?=null
    /**
     * Request code for TakePhotoActivity. It differs from the gallery's code 100, so
     * onActivityResult can tell the two sources apart.
     */
    var flag=900
    override fun initView(savedInstanceState: Bundle?) {
        BaseApplication.initApp()
        requestSDPermissions()
        requestPhotoPermissions()
        // The presence of "personnel_id" is the only switch between add mode (null) and edit mode
        // (non-null).
        if(intent!=null){
            if(intent.hasExtra("personnel_id")){
                personnel_id=intent.getStringExtra("personnel_id")
            }
        }
        addOnClickListeners(R.id.add_img,R.id.submit_add,R.id.submit_delete,R.id.sexchoose,R.id.family_head_re)
        if(personnel_id==null){
            setTitleWithBack("添加成员")
        }else{
            setTitleWithBack("编辑成员成员")
        }
        // In edit mode the right bar's "完成" text submits instead of the add button, the delete
        // button is shown, and the existing record is fetched to fill the form.
        if(personnel_id!=null){
            right_text.text="完成"
            right_text.visibility= View.VISIBLE
            right_text.setTextColor(ContextCompat.getColor(this,R.color.color_6998D5))
            family_head_title_edit.visibility=View.VISIBLE
            family_head_title_add.visibility=View.GONE
            submit_add.visibility=View.GONE
            submit_delete.visibility=View.VISIBLE
            right_bar.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    add_edit_familyNet()
                }
            })
            getFamilyMember()
        }
    }
    /**
     * 获取成员信息
     */
    private fun getFamilyMember(){
        val bodyMap=HashMap<String,String?>()
        bodyMap["personnel_id"]=personnel_id
        // DialogCallback shows progress while the request runs. Only the success path is handled
        // here, and it passes the response's data to initViewData.
        postData("/community/family_info",bodyMap,object:DialogCallback<ResponseBean<FamilyResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<FamilyResultBean>>) {
                initViewData(response.body().data)
            }
        })
    }
    /**
     * 设置编辑成员 成员信息
     * */
    private fun initViewData(familyData: FamilyResultBean?){
        // Null data leaves the form empty. For sex, "1" shows "男" and any other value, including
        // null, shows "女". The thumbnail is loaded only when present.
        if(familyData!=null){
            name.setText(familyData.name+"")
            idcard.setText(familyData.idcard+"")
            if(TextUtils.equals(familyData.sex,"1")){
                sexchoose.text="男"
            }else{
                sexchoose.text="女"
            }
            if(familyData.photo_thumb!=null){
                familyData.photo_thumb?.let { displayImage(it,family_head) }
            }
        }

    }
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            R.id.family_head_re->{
                addAlert()
            }
            R.id.add_img->{
                addAlert()
            }
            // Reuses the two-option dialog layout. Each option writes its label into sexchoose,
            // and add_edit_familyNet later maps that text back to a code.
            R.id.sexchoose->{
                val chooseSexDialog= AlertDialog(this, R.layout.dialog_choose_sex)

                chooseSexDialog.findViewById<TextView>(R.id.sex_choice_nan).setOnClickListener{
                    sexchoose.text="男"
                    chooseSexDialog.dismiss()
                }
                chooseSexDialog.findViewById<TextView>(R.id.sex_choice_nv).setOnClickListener{
                    sexchoose.text="女"
                    chooseSexDialog.dismiss()
                }
                chooseSexDialog.setCanceledOnTouchOutside(true)
                chooseSexDialog.show()
            }
            R.id.submit_add->{//提交成员信息
                add_edit_familyNet()
            }
            R.id.submit_delete->{//删除成员,
                // Deletion runs only from the confirm button's listener, so dismissing the prompt
                // leaves the member intact.
                val iAlertDialog=IAlertDialog(this,"确定删除该成员？", DialogInterface.OnClickListener { di, i ->
                    deleteFamilyMember() })
                iAlertDialog.show()

            }
        }
    }

    /**
     * Shows a notice dialog first. Its dismiss button both closes it and opens the source chooser
     * in startAddHead.
     */
    private fun addAlert(){
        var alertHeadDialog=AlertDialog(this,R.layout.dialog_alert_addfamily_head)
        alertHeadDialog.findViewById<TextView>(R.id.dismiss_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                alertHeadDialog.dismiss()
                startAddHead()
            }
        })
        alertHeadDialog.show()
    }

    fun startAddHead(){
        // Same layout as the sex chooser, relabelled. The first option starts the camera activity
        // and the second opens the gallery.
        var pdialog=AlertDialog(this,R.layout.dialog_choose_sex)

        pdialog.findViewById<TextView>(R.id.sex_choice_nan).setText("拍照")
        pdialog.findViewById<TextView>(R.id.sex_choice_nv).setText("相册")
        pdialog.findViewById<TextView>(R.id.sex_choice_nan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                startActivityForResult(Intent(this@FamilyAddActivity,TakePhotoActivity::class.java),flag)
                pdialog.dismiss()
            }
        })
        pdialog.findViewById<TextView>(R.id.sex_choice_nv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                openGallery(100)
                pdialog.dismiss()
            }
        })
        pdialog.setCanceledOnTouchOutside(true)
        pdialog.show()
    }

    /**
     * The parameter shadows the field flag and is passed straight to forResult, so the gallery
     * result returns with code 100. The picker allows one image, cropped at 3:4 and compressed
     * into Constants.CACHE_DIR_TEMP.
     */
    fun openGallery(flag:Int){
        BaseApplication.initApp()
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .withAspectRatio(3, 4)
                .maxSelectNum(1)
                .isCamera(false)
                .compress(true)
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(300)
                .compressSavePath(Constants.CACHE_DIR_TEMP)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .forResult(flag)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so cancelling keeps any photo chosen earlier.
        if(resultCode==Activity.RESULT_OK){
            if (requestCode==100){
                //获取图片
                var media: LocalMedia? = null
                // maxSelectNum(1) limits the list to one item, so only index 0 is used.
                val selectlist: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if(selectlist!=null && !selectlist.isEmpty()){
                    media=selectlist.get(0)
                }
                fileHead=media

                // A compressed image is shown from compressPath and an uncompressed one from path.
                // add_edit_familyNet uses the same rule to pick the file to upload.
                if(fileHead!!.isCompressed){
                    displayImage(File(media?.compressPath),family_head)
                }else{
                    displayImage(File(media?.path),family_head)
                }
            }
            // The camera screen returns its file location in the "photoPath" extra. Only path is
            // set on the new LocalMedia.
            if(requestCode==flag){
                fileHead=LocalMedia()
                var picturePath = data!!.getStringExtra("photoPath")
                fileHead!!.path=picturePath
                displayImage(File(fileHead?.path),family_head)
            }
        }
    }

    /**
     * Compresses one file into Constants.CACHE_DIR_TEMP, with ignoreBy(100) as Luban's size
     * threshold. On success it replaces fileHead with the first result and redraws the head image.
     * On failure it only logs, leaving fileHead unchanged.
     */
    fun LubanCompress(photoPath:String){
        var files= arrayListOf(photoPath)
        Luban.with(this).load(files).setTargetDir(Constants.CACHE_DIR_TEMP)
                .ignoreBy(100)
                .setCompressListener(
                        object : OnCompressListener{
                            override fun onSuccess(list: MutableList<LocalMedia>?) {
                                fileHead=list!![0]
                                displayImage(File(fileHead?.path),family_head)
                            }

                            override fun onError(e: Throwable?) {
                                OkLogger.e("压缩失败")
                            }

                            override fun onStart() {

                            }

                        }
                ).launch()
    }

    /**
     * 新增或编辑家庭成员
     * */
    private fun add_edit_familyNet(){
        // Checks run in order (name, then ID card, then photo), and only the first failure is
        // shown. The photo is required only when adding.
        if(name.text.toString().length==0){
            ToastUtils.showToastCenter("请填写成员名称")
            return
        }
        if(idcard.text.toString().length==0){
            ToastUtils.showToastCenter("请填写成员身份证号")
            return
        }
        if(personnel_id==null&&fileHead==null){
            ToastUtils.showToastCenter("请设置成员头像照片")
            return
        }
        var  api:String
        val bodyMap= HashMap<String,String>()
        // Editing sends personnel_id to family_edit, and adding posts to add_family without an id.
        if(personnel_id!=null){
            bodyMap["personnel_id"]=personnel_id!!
            api="/community/family_edit"
        }else{
            api="/community/add_family"
        }
        bodyMap["name"]=name.text.toString()
        bodyMap["idcard"]=idcard.text.toString()
        // Text "男" becomes "1", and anything else becomes "2". For example, an untouched chooser
        // whose text is neither option is sent as "2".
        if(TextUtils.equals(sexchoose.text.toString(),"男")){
            bodyMap["sex"]="1"
        }else{
            bodyMap["sex"]="2"
        }

        // fileKey and files are parallel lists, so index 0 pairs "photo" with its file. Both stay
        // empty when no new photo was picked.
        val fileKey=ArrayList<String>()
        val files=ArrayList<File>()
        fileHead?.let {
            fileKey.add("photo")
            if(fileHead!!.isCompressed){
                files.add(File(fileHead!!.compressPath))
            }else{
                files.add(File(fileHead!!.path))
            }

        }

        // On success the server's msg is toasted, then RESULT_OK is set and the activity is
        // closed.
        postDataWithFile(api,bodyMap,fileKey,files,object:DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Reached only through the delete confirmation, and the delete button is shown only in edit
     * mode, where personnel_id is set.
     */
    fun deleteFamilyMember(){
        var bodyMap=HashMap<String,String?>()
        bodyMap["personnel_id"]=personnel_id
        postData("/community/del_family",bodyMap,object:DialogCallback<ResponseBean<AResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToastCenter(response.body().msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * BaseActivity inflates this layout. Its views are accessed via the synthetic imports.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_family_add
    }
}
