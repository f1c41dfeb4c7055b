package com.bradaria.yishengjun.utils

class BusEvent(a: Int){
    var act: Int = a
    /**
     * 做activity和碎片的通信作用
     * 或者做刷新部分内容的通信
     */
    var obj : Any? = null
    var obj2 : Any? = null
    var obj3 : Any? = null

    /**
     * Each overload fills one more payload slot in order. Slots not passed stay null, so receivers
     * must null-check obj2 and obj3.
     */
    constructor(a: Int, o : Any): this(a){
        this.obj = o
    }
    constructor(a: Int,o : Any, o2 : Any): this(a, o){
        this.obj2 = o2
    }
    constructor(a: Int,o : Any, o2 : Any, o3 : Any): this(a, o, o2){
        this.obj3 = o3
    }
}
