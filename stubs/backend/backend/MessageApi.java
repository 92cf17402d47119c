// Part of the backend stand-in: message centre endpoints and the chat list's profiles (push device tokens: SsoApi).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre's notices are computed from the store: comments and replies others wrote on
 * the caller's topics, likes on them, and users following the caller. A notice is new until a list
 * has shown it; a deleted one is not listed again.
 */
class MessageApi {

    static final int NO_SUCH_NOTICE = 15001;

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("/message/status", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentMsgNew", unread(c.user, comments(st, c.user)));
            m.put("likeMsgNew", unread(c.user, likes(st, c.user)));
            m.put("fansMsgNew", unread(c.user, fans(st, c.user)));
            // private chats are kept by the IM service, not here
            m.put("privateMsgNew", 0);
            return ok(m);
        });
        for (String kind : new String[]{"comment", "like", "fans"}) {
            s.on("/message/list/" + kind, c -> {
                if (c.user == null) {
                    return error(SsoApi.TOKEN_ERR, "token invalid");
                }
                List<Map<String, Object>> page = new ArrayList<>();
                for (Object o : TopicApi.page(notices(st, c.user, kind), c)) {
                    page.add((Map<String, Object>) o);
                }
                for (Map<String, Object> n : page) {
                    c.user.readNotices.add((String) n.get("guid"));
                }
                return ok(page);
            });
            s.on("/message/delete/" + kind, c -> {
                if (c.user == null) {
                    return error(SsoApi.TOKEN_ERR, "token invalid");
                }
                for (Map<String, Object> n : notices(st, c.user, kind)) {
                    if (n.get("guid").equals(c.get("guid"))) {
                        c.user.deletedNotices.add(c.get("guid"));
                        return ok(new LinkedHashMap<>());
                    }
                }
                return error(NO_SUCH_NOTICE, "message does not exist");
            });
        }
        // Profiles of the users whose ids the JSON array userids names (the chat list's partners).
        s.on("/user/get/list", c -> {
            List<Object> out = new ArrayList<>();
            for (Object id : BackendServer.GSON.fromJson(c.get("userids"), List.class)) {
                Store.User u = st.users.get(String.valueOf(id));
                if (u != null) {
                    out.add(u.info());
                }
            }
            return ok(out);
        });
    }

    static List<Map<String, Object>> notices(Store st, Store.User me, String kind) {
        return kind.equals("comment") ? comments(st, me) : kind.equals("like") ? likes(st, me) : fans(st, me);
    }

    static int unread(Store.User me, List<Map<String, Object>> notices) {
        int n = 0;
        for (Map<String, Object> m : notices) {
            n += me.readNotices.contains(m.get("guid")) ? 0 : 1;
        }
        return n;
    }

    /** Comments (replytype 1) and replies (2 to a comment, 3 to a reply) others wrote on my topics, newest first. */
    static List<Map<String, Object>> comments(Store st, Store.User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : st.topics.values()) {
            if (t.deleted || !t.userid.equals(me.guid)) {
                continue;
            }
            for (Store.Comment cm : t.comments) {
                add(st, me, out, t, cm, 1, me.guid);
                for (Store.Comment r : cm.replies) {
                    add(st, me, out, t, r, cm.userid.equals(r.replyTo) ? 2 : 3, r.replyTo);
                }
            }
        }
        return newestFirst(out);
    }

    private static void add(Store st, Store.User me, List<Map<String, Object>> out, Store.Topic t, Store.Comment cm, int replytype, String target) {
        if (cm.userid.equals(me.guid) || me.deletedNotices.contains(cm.guid)) {
            return;
        }
        Map<String, Object> m = notice(me, cm.guid, t, cm.createtime);
        m.put("commenterid", cm.userid);
        m.put("commenter", info(st, cm.userid));
        m.put("commentinfo", cm.content);
        m.put("replytype", replytype);
        m.put("userid", target);
        m.put("isenabled", 0);
        m.put("mescontent", "评论了你的视频");
        out.add(m);
    }

    /** Likes others gave my topics, the latest first. */
    static List<Map<String, Object>> likes(Store st, Store.User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : st.topics.values()) {
            if (t.deleted || !t.userid.equals(me.guid)) {
                continue;
            }
            for (String liker : t.likes) {
                String guid = "like-" + t.guid + "-" + liker;
                if (liker.equals(me.guid) || me.deletedNotices.contains(guid)) {
                    continue;
                }
                Map<String, Object> m = notice(me, guid, t, t.likes.addedAt.get(liker));
                m.put("likerid", liker);
                m.put("liker", info(st, liker));
                m.put("userid", me.guid);
                m.put("isenabled", 0);
                m.put("mescontent", "赞了你的视频");
                out.add(m);
            }
        }
        return newestFirst(out);
    }

    /** The users who follow me, the latest first, with whether I follow them back. */
    static List<Map<String, Object>> fans(Store st, Store.User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Store.TimedSet> e : st.following.entrySet()) {
            String guid = "fans-" + e.getKey();
            if (!e.getValue().contains(me.guid) || me.deletedNotices.contains(guid)) {
                continue;
            }
            Map<String, Object> m = notice(me, guid, null, e.getValue().addedAt.get(me.guid));
            m.put("userid", me.guid);
            m.put("followerid", e.getKey());
            m.put("follower", info(st, e.getKey()));
            m.put("isconcern", st.follows(me.guid, e.getKey()) ? 1 : 0);
            m.put("isenabled", "0");
            m.put("mescontent", "关注了你");
            out.add(m);
        }
        return newestFirst(out);
    }

    /** Sorts notices by their times in ms, the latest first; of equal times the one added last comes first. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> notices) {
        Collections.reverse(notices);
        notices.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("createtime")), Long.parseLong((String) a.get("createtime"))));
        return notices;
    }

    private static Map<String, Object> notice(Store.User me, String guid, Store.Topic t, String createtime) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", guid);
        if (t != null) {
            m.put("topicid", t.guid);
            m.put("topicPic", t.cover);
        }
        m.put("createtime", createtime);
        m.put("messtatus", me.readNotices.contains(guid) ? 1 : 0);
        return m;
    }

    private static Map<String, Object> info(Store st, String userid) {
        Store.User u = st.users.get(userid);
        return u == null ? null : u.info();
    }
}
