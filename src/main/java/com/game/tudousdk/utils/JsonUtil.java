/*
 * Thin wrappers over fastjson that turn blank input into predictable results: a null object, an
 * empty list, or an empty string, rather than a parse call on nothing.
 */
package com.game.tudousdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson 解析工具
 */
public class JsonUtil {

    /**
     * json 转对象，空数据返回 null
     */
    public static <T> T dataToClass(String data, Class<T> clazz) {
        // Both null and "" return null before fastjson is reached.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JSON.parseObject(data, clazz);
    }

    /**
     * json 数组转 List，空数据（"" / null / "null"）返回空列表，不返回 null
     */
    public static <T> List<T> dataToList(String data, Class<T> clazz) {
        List<T> list = null;
        if (!TextUtils.isEmpty(data)) {
            list = JSON.parseArray(data, clazz);
        }
        // If parsing was skipped or parseArray yielded null, the caller still gets an empty
        // mutable list.
        if (list == null) {
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * 对象转 json 字符串，null 返回 ""（fastjson 会输出 "null"）
     */
    public static String objToString(Object obj) {
        // Null input gives "" here, never the text "null".
        if (obj == null) {
            return "";
        }
        return JSON.toJSONString(obj);
    }
}
