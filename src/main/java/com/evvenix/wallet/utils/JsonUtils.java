/*
 * Parses JSON text with fastjson into typed objects, either from the whole string or from a "data"
 * field sitting next to an integer "code". The list helper reads a wrapper whose "data" is an
 * array, turns each element back into text with String.valueOf and parses it into the requested
 * class. The object helper reads the wrapper, serialises its "data" object back to JSON and parses
 * that. Every helper catches any exception, prints its stack trace and returns null instead of
 * throwing.
 */
package com.evvenix.wallet.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * Wrapper for responses whose "data" is a JSON array; parsed raw, so its elements hold
     * fastjson's own objects, not T.
     */
    public static class ResponseArrayEntity<T> implements NoMix {
        private int code;
        private ArrayList<T> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public ArrayList<T> getData() {
            return data;
        }

        public void setData(ArrayList<T> data) {
            this.data = data;
        }
    }

    /**
     * Wrapper for responses whose "data" is a single JSON object.
     */
    public static class ResponseEntity implements NoMix {
        private int code;
        private JSONObject data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }

    public static <T> List<T> arrayListWithData(String json, Class<? extends T> clz) {
        List<T> list = null;
        // Null or "" input returns null rather than an empty list; a response without "data" also
        // gives null, while an empty array gives an empty list.
        if (json != null && !"".equals(json)) {
            try {
                ResponseArrayEntity res = JSON.parseObject(json, ResponseArrayEntity.class);
                if (res != null) {
                    ArrayList<Object> objList = res.getData();
                    if (objList != null) {
                        list = new ArrayList<>();
                        for (int i = 0; i < objList.size(); i++) {
                            // Each element is re-parsed on its own, so one element that fails to
                            // parse lands in the catch and drops the whole result back to null.
                            T item = JSON.parseObject(String.valueOf(objList.get(i)), clz);
                            list.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 指定具体类型获取，从data字段获取
     * @param <T> 自己指定的类型,编译器检查
     */
    public static <T> T objWithData(String json, Class<? extends T> clz) {
        T dataObj = null;
        try {
            ResponseEntity res = JSON.parseObject(json, ResponseEntity.class);
            if (res != null && res.getData() != null && !"".equals(res.getData())) {
                // The data object is written back to JSON text so fastjson can bind it to clz.
                String data = res.data.toJSONString();
                dataObj = JSON.parseObject(data, clz);
            }
        } catch (Exception e) {
            dataObj = null;
            e.printStackTrace();
        }

        return dataObj;
    }

    /**
     * 指定具体类型获取
     * @param <T> 自己指定的类型,编译器检查
     */
    public static <T> T obj(String json, Class<? extends T> clz) {
        T dataObj = null;
        try {
            // Unlike objWithData, the whole string is bound to clz with no "data" unwrapping.
            dataObj = JSON.parseObject(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataObj;
    }
}
