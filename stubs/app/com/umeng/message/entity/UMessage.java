// Stand-in for Umeng push UMessage (the served jar fails Java 17's verifier): one push message read from its JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    /**
     * Reads {"msg_id": .., "body": {"title", "text", "custom"}, "extra": {..}}; without "body" the
     * texts are read from the top level. Missing texts become "".
     */
    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id");
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
