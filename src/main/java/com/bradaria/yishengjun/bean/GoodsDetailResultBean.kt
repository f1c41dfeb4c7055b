package com.bradaria.yishengjun.bean

import java.io.Serializable

/**
 * 商品详情实体类
 */
data class GoodsDetailResultBean(
    var collect:String,//是否收藏,0表示未收藏
    val coupon: ArrayList<GoodsDetailCouponBean>?,//可领取优惠券
    val tuijian: ArrayList<GoodsDetailTuiJianBean>?, //推荐列表
    val xihuan: ArrayList<GoodsDetailXiHuanBean>?, //相似商品列表
    val shop_id: String,//商品id
    val content: String,//商品详情
    val del_price: String,//删除线价格
    val goods_specs: GoodsSpecs,//规格
    val images: List<String>,//商品轮播图图片
    val name: String,//商品名称
    val price: String,//商品价格
    var kucun: String?,//商品库存
    val score: String,//评分
    val score_list: List<GoodsDetailScore>,//评论列表
    val score_num: String,//评论条数
    var sale: String?,//销量
    var ms_start_time:String?,//秒杀开始时间,此字段存在秒杀商品详情会返回,其他商品详情不返回
    var ms_end_time:String?,//秒杀结束时间,此字段存在秒杀商品详情会返回,其他商品详情不返回
    var ms_showEndTime_Title:String?,//显示秒杀时间 //秒杀未开始或已开始
    var ms_showEndTime:String?,//显示秒杀时间 //秒杀未开始或已开始
    var kanjia:Int?//是否是砍价商品 1 砍价商品 0 非砍价商品
):Serializable{
}
