// Part of the backend stand-in: search endpoints. Queries match stored users and topics by the
// text sent: nicknames, professions, topic titles, tags and addresses.
package backend;

import static backend.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class SearchApi {

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("/topic/search/complex", c -> {
            String text = c.get("context").trim();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("users", users(st, c.user, text, false));
            m.put("videos", topics(st, c.user, t -> matches(t, text)));
            m.put("profession", professions(st, text));
            m.put("topicTag", tags(st, text));
            return ok(m);
        });
        s.on("/user/search", c -> {
            String text = c.get("context").trim();
            return ok(page(users(st, c.user, text, "2".equals(c.get("type"))), c));
        });
        s.on("/topic/search", c -> {
            String text = c.get("context").trim();
            return ok(page(topics(st, c.user, t -> matches(t, text)), c));
        });
        s.on("/tag/get/profession", c -> ok(page(professions(st, c.get("context").trim()), c)));
        s.on("/tag/query/topic", c -> ok(page(tags(st, c.get("tag").trim()), c)));
        s.on("/topic/search/tag", c -> {
            String tag = c.get("tag").trim();
            return ok(page(topics(st, c.user, t -> tagsOf(t).contains(tag)), c));
        });
        s.on("/topic/search/address", c -> {
            String place = c.get("address").trim();
            return ok(page(topics(st, c.user, t -> !place.isEmpty() && (has(t.street, place)
                    || place.equals(t.district) || place.equals(t.city) || place.equals(t.province))), c));
        });
        s.on("/topic/search/profession", c -> {
            String profession = c.get("profession").trim();
            return ok(page(topics(st, c.user, t -> !profession.isEmpty() && profession.equals(professionOf(st, t))), c));
        });
    }

    /** Users other than the caller whose nickname (or profession) contains text, with the caller's follow status. */
    static List<Map<String, Object>> users(Store st, Store.User viewer, String text, boolean byProfession) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User u : st.users.values()) {
            String field = byProfession ? u.profession : u.nickname;
            if (!has(field, text) || (viewer != null && viewer.guid.equals(u.guid))) {
                continue;
            }
            Map<String, Object> m = u.info();
            int status = 0;
            if (viewer != null && st.follows(viewer.guid, u.guid)) {
                status = st.follows(u.guid, viewer.guid) ? 2 : 1;
            }
            m.put("concernStatus", status);
            out.add(m);
        }
        return out;
    }

    /** Live topics that the square shows viewer and that pass the filter, newest first. */
    static List<Map<String, Object>> topics(Store st, Store.User viewer, Predicate<Store.Topic> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : st.liveTopics()) {
            if (TopicApi.shown(st, t, viewer) && filter.test(t)) {
                out.add(t.json(st, viewer));
            }
        }
        return out;
    }

    static boolean matches(Store.Topic t, String text) {
        if (has(t.subject, text) || has(t.content, text)) {
            return true;
        }
        for (String tag : tagsOf(t)) {
            if (has(tag, text)) {
                return true;
            }
        }
        return false;
    }

    /** The topic's tags (its tag field holds a JSON array of names). */
    static List<String> tagsOf(Store.Topic t) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(t.tag).getAsJsonArray()) {
            out.add(e.getAsString());
        }
        return out;
    }

    static String professionOf(Store st, Store.Topic t) {
        if (!t.profession.isEmpty()) {
            return t.profession;
        }
        Store.User owner = st.users.get(t.userid);
        return owner == null ? "" : owner.profession;
    }

    /** Tags (created, or carried by live topics) whose name contains text, with their topic counts. */
    static List<Map<String, Object>> tags(Store st, String text) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String tag : st.tags) {
            if (has(tag, text)) {
                counts.put(tag, 0);
            }
        }
        for (Store.Topic t : st.liveTopics()) {
            if (t.topictype != 0) {
                continue;
            }
            for (String tag : tagsOf(t)) {
                if (has(tag, text)) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tagName", e.getKey());
            m.put("vtopicNum", e.getValue());
            out.add(m);
        }
        return out;
    }

    /** Professions of users and topics that contain text, each once. */
    static List<Map<String, Object>> professions(Store st, String text) {
        Set<String> found = new LinkedHashSet<>();
        for (Store.User u : st.users.values()) {
            found.add(u.profession);
        }
        for (Store.Topic t : st.liveTopics()) {
            found.add(t.profession);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String p : found) {
            if (has(p, text)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("professionTag", p);
                out.add(m);
            }
        }
        return out;
    }

    /** Whether field holds the (non-empty) text, ignoring case. */
    static boolean has(String field, String text) {
        return !text.isEmpty() && field != null && field.toLowerCase().contains(text.toLowerCase());
    }

    /** The page that pagenum (from 1) and size name. */
    static <T> List<T> page(List<T> all, BackendServer.Call c) {
        int size = Math.max(1, c.getInt("size", 20));
        int from = (Math.max(1, c.getInt("pagenum", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
