/*
 * Carries an integer action code and up to three untyped payloads as one event.
 */
package com.bradaria.yishengjun.utils

class BusEvent(act: Int){
    var act: Int = act
    /**
     * 做activity和碎片的通信作用
     * 或者做刷新部分内容的通信
     */
    var obj : Any? = null
    var obj2 : Any? = null
    var obj3 : Any? = null

    constructor(act: Int, obj : Any): this(act){
        this.obj = obj
    }
    /**
     * Chains to the shorter constructors, so the payloads fill obj, obj2 and obj3 in order.
     */
    constructor(act: Int,obj : Any, obj2 : Any): this(act, obj){
        this.obj2 = obj2
    }
    constructor(act: Int,obj : Any, obj2 : Any, obj3 : Any): this(act, obj, obj2){
        this.obj3 = obj3
    }
}
