/*
 * Builds each result bean with Gson from a small JSON sample and writes it through Java
 * serialization. A bean, or a nested element class, that is not Serializable makes writeObject
 * throw and fails the test. The written bytes are discarded, so only the absence of an exception
 * is checked.
 */
package com.bradaria.yishengjun.bean;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ResultBeansTest {
    /** Each result bean, with one of each element it holds, is written as a Serializable extra would be. */
    @Test
    public void resultBeansWithElementsSerialize() throws Exception {
        // Each empty object in a sample becomes one instance of that element class, so writeObject
        // reaches its type. Keys in single quotes are accepted by Gson's parser.
        Object[][] beans = {
            {ShopCarCreateOrderResultBean.class, "{'address':{},'list':[{'goods_list':[{}],'couponList':[{}]}]}"},
            {ShopCarResultBean.class, "{'list':[{'goods_list':[{}]}]}"},
            {KanProgressResultBean.class, "{'bangkan_list':[{}],'goods_account':[{}]}"},
            {WalletListTiXianResultBean.class, "{'list':[{}]}"},
            {HomeFragmentResultBean.class, "{'community':{},'device':[{}],'list':[{}],'notice':{}}"},
            {ShopFragmentIndexCategoryResultData.class, "{'list':[{}]}"},
            {WalletListShouYiResultBean.class, "{'list':[{'goods_list':[{}]}]}"},
            {MiaoShaGoodsListResultBean.class, "{'list':[{}]}"},
            {MyCommentResultBean.class, "{'images':[{}]}"},
        };
        for (Object[] bean : beans) {
            Object read = new Gson().fromJson((String) bean[1], (Class<?>) bean[0]);
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(read);
        }
    }
}
