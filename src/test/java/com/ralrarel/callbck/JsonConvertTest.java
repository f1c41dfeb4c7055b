package com.ralrarel.callbck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.exception.MyException;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class JsonConvertTest {
    static class Goods {
        String name;
        int kucun;
    }

    static Response answer(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/api/goods/info").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
    }

    @Test
    public void codeZeroGivesTheDataOfTheAnswer() throws Throwable {
        Type type = new TypeToken<ResponseBean<Goods>>() {}.getType();
        ResponseBean<Goods> bean = new JsonConvert<ResponseBean<Goods>>(type)
                .convertResponse(answer("{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"苹果\",\"kucun\":5}}"));
        assertEquals(0, bean.code);
        assertEquals("ok", bean.msg);
        assertEquals("苹果", bean.data.name);
        assertEquals(5, bean.data.kucun);
    }

    @Test
    public void otherCodeThrowsMyExceptionWithTheServersMsg() throws Throwable {
        Type type = new TypeToken<ResponseBean<Goods>>() {}.getType();
        try {
            new JsonConvert<ResponseBean<Goods>>(type).convertResponse(answer("{\"code\":3,\"msg\":\"商品已下架\",\"data\":null}"));
            fail("no MyException");
        } catch (MyException e) {
            assertEquals(3, e.getErrorBean().code);
            assertEquals("商品已下架", e.getErrorBean().msg);
        }
    }

    @Test
    public void voidBeanKeepsCodeAndMsgOnly() throws Throwable {
        Type type = new TypeToken<ResponseBean<Void>>() {}.getType();
        ResponseBean<Void> bean = new JsonConvert<ResponseBean<Void>>(type)
                .convertResponse(answer("{\"code\":0,\"msg\":\"已删除\",\"data\":{\"id\":1}}"));
        assertEquals(0, bean.code);
        assertEquals("已删除", bean.msg);
        assertNull(bean.data);
    }
}
