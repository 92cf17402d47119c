// Part of the backend stand-in: publish endpoints (music, tags, posting topics).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PublishApi {

    static final int BAD_PARAM = 10001;

    static void register(BackendServer s) {
        Store st = s.store;
        // The music lists by mood; "new" holds all of it, newest first.
        s.on("/topic/list/bgm", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            for (String style : new String[]{"new", "history", "complacent", "happiness", "happy", "hope", "sadness", "calmness"}) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Music music : st.music) {
                    if (style.equals("new") || style.equals(music.style)) {
                        list.add(0, item(s, music));
                    }
                }
                m.put(style + "List", list);
            }
            return ok(m);
        });
        // The music files: GET /bgm/<guid>.
        s.on("/bgm/", c -> {
            for (Store.Music music : st.music) {
                if (c.path.equals("/bgm/" + music.guid)) {
                    return new BackendServer.Reply(200, "audio/mpeg", music.data);
                }
            }
            return new BackendServer.Reply(404, "text/plain", new byte[0]);
        });
        // A new tag typed by the user; topics then carry it by name.
        s.on("/tag/set/topic", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String tag = c.get("tag").trim();
            if (tag.isEmpty()) {
                return error(BAD_PARAM, "tag is empty");
            }
            st.tags.add(tag);
            return ok(null);
        });
        // Posts an uploaded video to the square (both the new and the old client post here).
        s.on("/topic/v/save", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (c.get("videourl").isEmpty()) {
                return error(BAD_PARAM, "videourl is empty");
            }
            Store.Topic t = DiaryApi.video(st, c, 0);
            t.tag = BackendServer.GSON.toJson(tags(c.get("tag")));
            // publishtype 1: not public
            t.publishtype = c.getInt("publishtype", 0);
            t.visible = t.publishtype;
            return ok(t.json(st, c.user));
        });
    }

    static Map<String, Object> item(BackendServer s, Store.Music music) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", music.guid);
        m.put("sname", music.sname);
        m.put("url", s.url() + "/bgm/" + music.guid);
        m.put("singer", music.singer);
        m.put("createtime", music.createtime);
        m.put("style", music.style);
        m.put("format", 0);
        return m;
    }

    /** The tag names sent: a JSON array (the old client), a list as the new client prints it ("[a, b]"), or one name. */
    static List<String> tags(String sent) {
        List<String> names = new ArrayList<>();
        sent = sent.trim();
        if (sent.startsWith("[") && sent.contains("\"")) {
            for (JsonElement e : new JsonParser().parse(sent).getAsJsonArray()) {
                names.add(e.getAsString());
            }
        } else if (sent.startsWith("[") && sent.endsWith("]")) {
            names.addAll(Arrays.asList(sent.substring(1, sent.length() - 1).split(",")));
        } else {
            names.add(sent);
        }
        List<String> out = new ArrayList<>();
        for (String name : names) {
            if (!name.trim().isEmpty()) {
                out.add(name.trim());
            }
        }
        return out;
    }
}
