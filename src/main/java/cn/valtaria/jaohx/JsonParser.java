/*
 * Wraps one Gson instance. The Type overload serves generic targets built with TypeToken, and the
 * Class overload serves plain beans.
 */
package cn.valtaria.jaohx;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to beans and back, through Gson.
 */
public class JsonParser {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
