/*
 * One shared Gson parses a JSON stream into any runtime Type, parameterized ones included, such as
 * ResponseBean<LoginResultBean>.
 */
package com.ralrarel.callbck;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class Convert {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return gson.fromJson(reader, typeOfT);
    }
}
