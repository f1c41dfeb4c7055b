/*
 * Turns an OkHttp response body into T. It reads the whole body as a string, then checks the code
 * field. A non-zero code throws MyException whose message is a small JSON of code and msg. The
 * exceptions are two endpoints, get_ads and getDriverCheckInfo, whose ResponseBean comes back
 * whatever its code. The body is then parsed by the target type, which comes from a Class, a Type,
 * or the generic argument of a subclass.
 */
package com.ralrarel.callbck;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ralrarel.bean.ResponseBean;
import com.ralrarel.bean.SimpleResponse;
import com.ralrarel.exception.MyException;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.StringConvert;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Class<T> clazz;
    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The body is read fully into a string before close, so parsing below works on the string
        // alone.
        String string = new StringConvert().convertResponse(response);
        response.close();
        //服务器返回的code非0即为错误
        SimpleResponse simpleResponse = new Gson().fromJson(string, SimpleResponse.class);
        String url = response.request().url().url().toString();
        // Example: {"code":1,"msg":"x"} from /api/user/info throws MyException with
        // {"code":1,"msg":"x"}, while the same body from /api/site/get_ads goes on to parsing.
        if (simpleResponse.code != 0 && !url.endsWith("/api/site/get_ads") && !url.endsWith("/api/driver/getDriverCheckInfo")) {
            throw new MyException("{\"code\":" + simpleResponse.code + ",\"msg\":\"" + simpleResponse.msg + "\"}");
        }
        if (type == null) {
            if (clazz == null) {
                // 如果没有通过构造函数传进来,就自动解析父类泛型的真实类型(如String.class)
                Type genType = getClass().getGenericSuperclass();
                // Needs an instance created as a subclass with a concrete type argument; the
                // result is stored in type for later calls.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else return parseClass(string, clazz);
        }

        // Generic types go to the ResponseBean handling, plain classes to parseClass, and any
        // other Type straight to Gson through parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(string, url, (ParameterizedType) type);
        } else if (type instanceof Class<?>) {
            return parseClass(string, (Class<?>) type);
        } else {
            return parseType(string, type);
        }
    }

    /**
     * 模板方法,按照type进行解析(基类)
     *
     * @param string
     * @param type
     * @return
     * @throws Exception
     */
    private T parseClass(String string, Class<?> type) throws Exception {
        if (type == null) return null;
        T t = null;
        JsonReader jsonReader = new JsonReader(new StringReader(string));
        // String, JSONObject and JSONArray are built from the raw text; the reader made above is
        // only used for other classes, through Convert.fromJson.
        if (type == String.class) return (T) string;
        else if (type == JSONObject.class) return (T) new JSONObject(string);
        else if (type == JSONArray.class) return (T) new JSONArray(string);
        else t = Convert.fromJson(jsonReader, type);
        return t;
    }

    /**
     * 模板方法,按照type进行解析(基类)
     *
     * @param string
     * @param type
     * @return
     * @throws Exception
     */
    private T parseType(String string, Type type) throws Exception {
        if (type == null) return null;
        T t = null;
        JsonReader jsonReader = new JsonReader(new StringReader(string));
        t = Convert.fromJson(jsonReader, type);
        return t;
    }

    /**
     * 针对泛型进行解析
     *
     * @param string
     * @param type
     * @return
     * @throws Exception
     */
    private T parseParameterizedType(String string, String url, ParameterizedType type) throws Exception {
        if (type == null) return null;
        T t = null;
        JsonReader jsonReader = new JsonReader(new StringReader(string));
        Type rawType = type.getRawType();                   // 解析最外层泛型
        Type typeArgument = type.getActualTypeArguments()[0];// 解析范型获取第一个 如：ResponseBean<Object> 为Object ,ResponseBean<Integer> 为Integer

        /**
         如果泛型是ResponseBean类型,就按照ResponseBean格式去解析,否则就默认直接解析,直接解析需要传递接收的泛型类型
         如: 可以这儿传递ResponseBean<EmployeeDetailBean>  type为 ResponseBean type为EmployeeDetailBean
         */
        if (rawType == ResponseBean.class) {         // 解析普通ResponseBean 格式
            // ResponseBean<Void> is read as SimpleResponse and converted, so the body needs no
            // data field.
            if (typeArgument == Void.class) {        // 无 data 字段
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                t = (T) simpleResponse.toResponseBean();
            } else {
                ResponseBean<T> responseBean = (ResponseBean<T>) Convert.fromJson(jsonReader, type);
                int code = responseBean.code;
                String msg = responseBean.msg;
                // These two endpoints return the bean even when code is non-zero, leaving the
                // caller to check code.
                if (url.endsWith("/api/site/get_ads")){
                    t = (T) responseBean;
                }else if(url.endsWith("/api/driver/getDriverCheckInfo")){
                    t = (T) responseBean;
                }else {
                    if (code != 0 ) {  // 自定义异常情况1：这里是通过判断 服务器返回的错误码是0代表正常 所有非0的情况判断都是代表错误
                        throw new MyException("{\"code\":" + code + ",\"msg\":\"" + msg + "\""  + "}");
                    }else{
                        t = (T) responseBean;
                    }
                }
            }
        } else t = Convert.fromJson(jsonReader, type);
        return t;
    }
}
