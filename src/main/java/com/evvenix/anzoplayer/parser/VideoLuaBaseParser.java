package com.evvenix.anzoplayer.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;

/**
 * Reads the answer of the Lua video parser, a JSON object with sd_url, hd_url and shd_url (and
 * optionally header), or the same object under "data".
 */
public class VideoLuaBaseParser {

    /** The model (a VideoLuaParserModel); throws when the answer has no play address. */
    public Object parse(String result) throws ParseException {
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("empty parser answer");
        }
        VideoLuaParserModel model;
        try {
            JSONObject json = JSON.parseObject(result);
            // "data" is unwrapped only when it is an object; a string or array there leaves the
            // outer object in use.
            if (json.containsKey("data") && json.get("data") instanceof JSONObject) {
                json = json.getJSONObject("data");
            }
            model = json.toJavaObject(VideoLuaParserModel.class);
        } catch (Exception e) {
            // The message holds the whole answer, which can be long.
            throw new ParseException("not a parser answer: " + result, e);
        }
        // One address of any quality is enough; header may still be null.
        if (model == null || (TextUtils.isEmpty(model.getSd_url()) && TextUtils.isEmpty(model.getHd_url())
                && TextUtils.isEmpty(model.getShd_url()))) {
            throw new ParseException("no play address in " + result);
        }
        return model;
    }
}
