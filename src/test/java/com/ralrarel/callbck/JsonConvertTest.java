/*
 * Feeds JsonConvert hand-built okhttp 200 responses with JSON bodies and checks two rules. For a
 * Void data type, code and msg are kept and data comes back null. A nonzero code throws
 * MyException carrying the msg, except on the ads URL, where the bean is returned to the caller.
 */
package com.ralrarel.callbck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
    /**
     * The default URL is not an exempt path, so an error code here must throw.
     */
    static Response answer(String json) {
        return answer("http://127.0.0.1/api/goods/info", json);
    }

    static Response answer(String url, String json) {
        // okhttp's Response.Builder throws on build unless request, protocol, code and message are
        // all set, so each is filled in.
        return new Response.Builder().request(new Request.Builder().url(url).build())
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
        // The JSON has an id object under data, yet a Void data type leaves the field null.
        assertNull(bean.data);
    }

    @Test
    public void errorCodeThrowsButReachesTheCallerOnTheExemptPaths() throws Throwable {
        Type type = new TypeToken<ResponseBean<Object>>() {}.getType();
        String json = "{\"code\":1,\"msg\":\"无广告\",\"data\":null}";
        // On the get_ads path, code 1 still converts to a bean instead of throwing.
        ResponseBean<Object> ads = new JsonConvert<ResponseBean<Object>>(type)
                .convertResponse(answer("http://127.0.0.1/api/site/get_ads", json));
        assertEquals(1, ads.code);
        try {
            // The same JSON on the default URL must throw. fail() catches the case where it
            // returns normally.
            new JsonConvert<ResponseBean<Object>>(type).convertResponse(answer(json));
            fail();
        } catch (MyException e) {
            assertTrue(e.getMessage().contains("无广告"));
        }
    }
}
