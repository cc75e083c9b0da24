/*
 * Stand-in for Tangram's BaseCell (com.tmall.wireless.tangram, not served by Maven Central): one cell of
 * the page, made from one JSON object of the data. Its type names the registered view class, its id is
 * the object's "id", and its business params are the object's fields (values as put, Java objects
 * included), to which the app can add more. Cell views use the cell as their click listener; no click
 * handler is registered with this engine, so a click does nothing more.
 */
package com.tmall.wireless.tangram.structure;

import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseCell implements View.OnClickListener {
    public final String stringType;
    public final String id;
    public final JSONObject extras;
    private final Map<String, Object> bizParams = new LinkedHashMap<>();

    public BaseCell(String type, JSONObject data) {
        this.stringType = type;
        this.extras = data;
        this.id = data.has("id") ? String.valueOf(data.opt("id")) : null;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bizParams.put(key, data.opt(key));
        }
    }

    public void addBizParam(String key, Object value) {
        bizParams.put(key, value);
    }

    public Map<String, Object> getAllBizParams() {
        return bizParams;
    }

    @Override
    public void onClick(View v) {
    }
}
