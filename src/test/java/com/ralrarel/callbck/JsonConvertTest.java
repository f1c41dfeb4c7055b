package com.ralrarel.callbck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.ralrarel.bean.ResponseBean;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class JsonConvertTest {
    static Response answer(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/api/goods/info").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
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
