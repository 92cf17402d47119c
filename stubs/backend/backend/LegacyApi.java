// Part of the backend stand-in: endpoints of the older screens (contacts, older account screens, messages, circles, older topics).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LegacyApi {

    static void register(BackendServer s) {
        topicScreens(s);
        orphanScreens(s);
    }

    // ==================== Older topic screens (creating and viewing topics) ====================

    /** The app's code for a page of nearby topics that has none. */
    static final int NO_MORE_NEARBY = 13007;
    /** How far from a topic another counts as nearby. */
    static final double NEARBY_METRES = 5000;

    static void topicScreens(BackendServer s) {
        Store st = s.store;
        // The circles the caller owns (myCircle) and those they are a member of (joinCircle).
        s.on("/circle/list", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Object> mine = new ArrayList<>();
            List<Object> joined = new ArrayList<>();
            for (Store.Circle circle : st.circles.values()) {
                if (circle.userid.equals(c.user.guid)) {
                    mine.add(circle(st, circle));
                } else if (circle.members.contains(c.user.guid)) {
                    joined.add(circle(st, circle));
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("myCircle", mine);
            m.put("joinCircle", joined);
            return ok(m);
        });
        // The older client's hot feed: what the caller may see, most liked and commented first.
        for (String path : new String[]{"/topic/hot", "/topic/hot/out"}) {
            s.on(path, c -> {
                if (c.user == null && !path.endsWith("/out")) {
                    return error(SsoApi.TOKEN_ERR, "token invalid");
                }
                List<Store.Topic> hot = new ArrayList<>();
                for (Store.Topic t : st.liveTopics()) {
                    if (TopicApi.shown(st, t, c.user)) {
                        hot.add(t);
                    }
                }
                hot.sort(java.util.Comparator.comparingInt(t -> -(t.likes.size() + t.commentCount())));
                return ok(TopicApi.page(TopicApi.topics(st, hot, c.user), c));
            });
        }
        // The topics the caller may see taken within NEARBY_METRES of topicid's place, newest first.
        // Page 0 is the size of them around the topic itself, pages -1, -2 those before it, 1, 2 those after.
        s.on("/topic/recommend/nearby", c -> {
            Store.Topic t = TopicApi.live(st, c.get("topicid"));
            if (t == null) {
                return error(TopicApi.TOPIC_GONE, "topic does not exist");
            }
            List<Store.Topic> near = new ArrayList<>();
            for (Store.Topic other : st.liveTopics()) {
                if (TopicApi.shown(st, other, c.user) && metres(t, other) <= NEARBY_METRES) {
                    near.add(other);
                }
            }
            int size = Math.max(1, c.getInt("size", 20));
            int from = Math.max(0, near.indexOf(t) - size / 2) + c.getInt("pagenum", 0) * size;
            int to = Math.min(near.size(), from + size);
            from = Math.max(0, from);
            if (from >= to) {
                return error(NO_MORE_NEARBY, "no more nearby topics");
            }
            return ok(TopicApi.topics(st, near.subList(from, to), c.user));
        });
    }

    /** Metres between where two topics were taken; infinite when either has no place. */
    static double metres(Store.Topic a, Store.Topic b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.latitude));
            double lat2 = Math.toRadians(Double.parseDouble(b.latitude));
            double dLng = Math.toRadians(Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    /** A circle as the app's CircleInfo reads it. */
    static Map<String, Object> circle(Store st, Store.Circle circle) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", circle.guid);
        m.put("circlename", circle.circlename);
        m.put("createtime", circle.createtime);
        m.put("userid", circle.userid);
        m.put("memberNum", circle.members.size() + 1);
        Store.User owner = st.users.get(circle.userid);
        m.put("owner", owner == null ? null : owner.info());
        return m;
    }

    // ==================== Screens nothing starts (phone contacts, circle messages) ====================

    static final int NO_SUCH_MESSAGE = 18101;
    static final int NOT_ALLOWED_HERE = 18102;
    static final int NO_CONTACTS = 18103;

    static void orphanScreens(BackendServer s) {
        Store st = s.store;
        // The phone book the app sends ([{username, realname}]): the accounts among it, and the rest.
        s.on("/user/get/register", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Object> out = new ArrayList<>();
            for (Map<?, ?> contact : contacts(c)) {
                Store.User u = st.byPhone(String.valueOf(contact.get("username")));
                if (u != null) {
                    Map<String, Object> m = u.info();
                    m.put("realname", contact.get("realname"));
                    m.put("concernStatus", st.follows(c.user.guid, u.guid) ? 1 : 0);
                    out.add(m);
                }
            }
            return ok(out);
        });
        s.on("/user/get/unregister", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Object> out = new ArrayList<>();
            for (Map<?, ?> contact : contacts(c)) {
                if (st.byPhone(String.valueOf(contact.get("username"))) == null) {
                    out.add(contact);
                }
            }
            return ok(out);
        });
        // An SMS inviting the numbers sent (a JSON array) to the app.
        s.on("/sms/ypsms/send/invite", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String[] phones = BackendServer.GSON.fromJson(c.get("contacts"), String[].class);
            if (phones == null || phones.length == 0) {
                return error(NO_CONTACTS, "no contacts");
            }
            for (String phone : phones) {
                st.smsInvites.computeIfAbsent(phone, k -> new LinkedHashSet<>()).add(c.user.guid);
            }
            return ok(new LinkedHashMap<>());
        });
        // The caller's conversations, newest first: the latest message with each other user.
        s.on("/message/conversation/list", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Map<String, Store.Message> latest = new LinkedHashMap<>();
            Set<String> unread = new HashSet<>();
            for (Store.Message msg : st.messages) {
                String other = msg.from.equals(c.user.guid) ? msg.to : msg.to.equals(c.user.guid) ? msg.from : null;
                if (other != null && !msg.deletedBy.contains(c.user.guid)) {
                    latest.remove(other);
                    latest.put(other, msg);
                    if (msg.to.equals(c.user.guid) && !msg.read) {
                        unread.add(other);
                    }
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Store.Message> e : latest.entrySet()) {
                Store.User other = st.users.get(e.getKey());
                Store.Message msg = e.getValue();
                Store.Circle circle = st.circles.get(msg.circleid);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("guid", other.guid);
                user.put("username", other.username);
                user.put("nickname", other.nickname);
                user.put("avatar", other.avatar);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("useridfrom", msg.from);
                m.put("useridto", msg.to);
                m.put("userDto", user);
                m.put("avatar", other.avatar);
                m.put("msgModel", circle == null ? 0 : 3);
                Map<String, Object> dto = null;
                if (circle != null) {
                    dto = new LinkedHashMap<>();
                    dto.put("circlename", circle.circlename);
                    dto.put("circlecover", "");
                }
                m.put("circleDto", dto);
                m.put("mescontent", msg.content);
                m.put("mestime", String.valueOf(msg.time));
                m.put("messtatus", unread.contains(other.guid) ? 0 : 1);
                out.add(0, m);
            }
            return ok(out);
        });
        s.on("/message/conversation/delete", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String from = c.get("useridfrom");
            String to = c.get("useridto");
            if (!c.user.guid.equals(from) && !c.user.guid.equals(to)) {
                return error(NOT_ALLOWED_HERE, "not your conversation");
            }
            for (Store.Message msg : st.messages) {
                if (msg.from.equals(from) && msg.to.equals(to) || msg.from.equals(to) && msg.to.equals(from)) {
                    msg.deletedBy.add(c.user.guid);
                }
            }
            return ok(new LinkedHashMap<>());
        });
        // The owner of a circle agrees to (operationtype 1) or refuses (2) an application to join it.
        s.on("/circle/judge/apply", c -> {
            Store.Message msg = received(st, c, 2);
            if (msg == null) {
                return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NO_SUCH_MESSAGE, "no such application");
            }
            Store.Circle circle = st.circles.get(msg.circleid);
            int op = c.getInt("operationtype", 0);
            if (circle == null || !circle.guid.equals(c.get("circleguid")) || !circle.userid.equals(c.user.guid)
                    || msg.operationtype != 0 || op != 1 && op != 2) {
                return error(NOT_ALLOWED_HERE, "cannot judge this application");
            }
            msg.operationtype = op;
            if (op == 1) {
                circle.members.add(msg.from);
            }
            return ok(new LinkedHashMap<>());
        });
        // The invitee of a couple invitation (msgid, from loverid) accepts it: the two are bound.
        s.on("/user/binding/couple", c -> {
            Store.Message msg = received(st, c, 1);
            if (msg == null || !msg.from.equals(c.get("loverid"))) {
                return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NO_SUCH_MESSAGE, "no such invitation");
            }
            Store.User lover = st.users.get(msg.from);
            if (msg.operationtype != 0 || c.user.partner != null || lover.partner != null) {
                return error(DiaryApi.ALREADY_BOUND, "already bound");
            }
            st.bind(c.user, lover);
            msg.operationtype = 1;
            c.user.coupleInvites.remove(lover.guid);
            return ok(new LinkedHashMap<>());
        });
    }

    /** The phone book the app sent as contacts: [{username, realname}]. */
    private static Map<?, ?>[] contacts(BackendServer.Call c) {
        Map<?, ?>[] contacts = BackendServer.GSON.fromJson(c.get("contacts"), Map[].class);
        return contacts == null ? new Map<?, ?>[0] : contacts;
    }

    /** The message msgid of mestype that the caller received, or null. */
    private static Store.Message received(Store st, BackendServer.Call c, int mestype) {
        for (Store.Message msg : st.messages) {
            if (c.user != null && msg.guid.equals(c.get("msgid")) && msg.to.equals(c.user.guid) && msg.mestype == mestype) {
                return msg;
            }
        }
        return null;
    }
}
