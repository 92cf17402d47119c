// Part of the backend stand-in: square endpoints (feeds, topic detail, likes, comments, shares, reports, follows).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TopicApi {

    static final int TOPIC_GONE = 13005;
    static final int COMMENTS_CLOSED = 13006;
    static final int ALREADY_LIKED = 13010;
    static final int NOT_LIKED = 13011;
    static final int NOT_OWNER = 13012;
    static final int EMPTY_COMMENT = 13013;
    static final int NO_SUCH_COMMENT = 13014;
    static final int ALREADY_FOLLOWED = 11032;
    static final int FOLLOWING_BLOCKED = 11051;

    /** Replies a comment carries in the comment list; more come by /comment/topic/reply/more. */
    static final int REPLIES_SHOWN = 5;

    static void register(BackendServer s) {
        Store st = s.store;
        // The hot feed: what the caller may see, most liked and commented first, newest first among equals.
        for (String path : new String[]{"/topic/v/hot", "/topic/v/hot/out"}) {
            s.on(path, c -> {
                if (c.user == null && !path.endsWith("/out")) {
                    return error(SsoApi.TOKEN_ERR, "token invalid");
                }
                List<Store.Topic> hot = new ArrayList<>();
                for (Store.Topic t : st.liveTopics()) {
                    if (shown(st, t, c.user)) {
                        hot.add(t);
                    }
                }
                hot.sort(Comparator.comparingInt(t -> -(t.likes.size() + t.commentCount())));
                return ok(page(topics(st, hot, c.user), c));
            });
        }
        // The caller's own and followed users' topics, newest first; those of the last day are "new".
        s.on("/topic/v/list/concern", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Store.Topic> mine = new ArrayList<>();
            for (Store.Topic t : st.liveTopics()) {
                boolean followed = t.userid.equals(c.user.guid) || st.follows(c.user.guid, t.userid);
                if (followed && shown(st, t, c.user)) {
                    mine.add(t);
                }
            }
            List<Object> fresh = new ArrayList<>();
            List<Object> old = new ArrayList<>();
            long dayAgo = System.currentTimeMillis() - 24 * 3600_000L;
            for (Object o : page(new ArrayList<>(mine), c)) {
                Store.Topic t = (Store.Topic) o;
                (Long.parseLong(t.createtime) >= dayAgo ? fresh : old).add(t.json(st, c.user));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("newVTopics", fresh);
            m.put("oldVTopics", old);
            return ok(m);
        });
        // Users worth following: those who post and whom the caller does not follow yet, most followed first.
        for (String path : new String[]{"/user/recommend", "/user/recommend/out"}) {
            s.on(path, c -> {
                if (c.user == null && !path.endsWith("/out")) {
                    return error(SsoApi.TOKEN_ERR, "token invalid");
                }
                List<Store.User> users = new ArrayList<>();
                Map<String, List<String>> covers = new LinkedHashMap<>();
                for (Store.User u : st.users.values()) {
                    if (c.user != null && (u == c.user || st.follows(c.user.guid, u.guid)
                            || st.blacklistOf(c.user.guid).contains(u.guid))) {
                        continue;
                    }
                    List<String> mine = new ArrayList<>();
                    for (Store.Topic t : st.liveTopics()) {
                        if (t.userid.equals(u.guid) && shown(st, t, c.user) && mine.size() < 3) {
                            mine.add(t.cover);
                        }
                    }
                    if (!mine.isEmpty()) {
                        users.add(u);
                        covers.put(u.guid, mine);
                    }
                }
                users.sort(Comparator.comparingInt(u -> -followers(st, u.guid)));
                List<Object> out = new ArrayList<>();
                for (Store.User u : users) {
                    Map<String, Object> m = u.info();
                    m.put("concernStatus", 0);
                    m.put("recommendType", followers(st, u.guid) > 0 ? 4 : 3);
                    m.put("vTopicCover", BackendServer.GSON.toJson(covers.get(u.guid)));
                    out.add(m);
                }
                return ok(out);
            });
        }
        for (String path : new String[]{"/topic/v/detail", "/topic/v/detail/out"}) {
            s.on(path, c -> {
                Store.Topic t = live(st, c.get("vtopicid"));
                return t == null ? error(TOPIC_GONE, "topic does not exist") : ok(t.json(st, c.user));
            });
        }
        s.on("/topic/v/extend", c -> {
            Store.Topic t = live(st, c.get("vtopicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ownerConcernStatus", c.user != null && st.follows(c.user.guid, t.userid) ? 1 : 0);
            m.put("commentSum", t.commentCount());
            m.put("topicLikeSum", t.likes.size());
            return ok(m);
        });
        // /topic/play (a topic player counts a play) is served by InteractionApi with its own videos.
        // opertype 0 likes, 1 takes the like back.
        s.on("/topic/like", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Topic t = live(st, c.get("topicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            if ("0".equals(c.get("opertype"))) {
                return t.likes.add(c.user.guid) ? ok(null) : error(ALREADY_LIKED, "already liked");
            }
            return t.likes.remove(c.user.guid) ? ok(null) : error(NOT_LIKED, "not liked");
        });
        // Comments newest first, each with its newest replies.
        s.on("/comment/topic/list", c -> {
            Store.Topic t = live(st, c.get("topicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            List<Object> out = new ArrayList<>();
            for (int i = t.comments.size() - 1; i >= 0; i--) {
                Store.Comment cm = t.comments.get(i);
                Map<String, Object> m = comment(st, cm, 0);
                m.put("totalreplynum", cm.replies.size());
                m.put("replyList", replies(st, cm, 0, REPLIES_SHOWN));
                out.add(m);
            }
            return ok(page(out, c));
        });
        s.on("/comment/topic/save", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Topic t = live(st, c.get("topicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            Store.Comment cm = newComment(st, t, c);
            if (cm == null) {
                return error(t.commentstatus == 1 ? COMMENTS_CLOSED : EMPTY_COMMENT, "comment refused");
            }
            t.comments.add(cm);
            Map<String, Object> m = comment(st, cm, 0);
            m.put("totalreplynum", 0);
            return ok(m);
        });
        // A reply to the comment commentid, answering the user replyuserid (the comment's author or a replier).
        s.on("/comment/reply/save", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Topic t = live(st, c.get("topicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            Store.Comment parent = find(t, c.get("commentid"));
            if (parent == null) {
                return error(NO_SUCH_COMMENT, "comment does not exist");
            }
            Store.Comment reply = newComment(st, t, c);
            if (reply == null) {
                return error(t.commentstatus == 1 ? COMMENTS_CLOSED : EMPTY_COMMENT, "reply refused");
            }
            reply.replyTo = c.get("replyuserid");
            parent.replies.add(reply);
            return ok(comment(st, reply, 1));
        });
        // The next replies of a comment: pagenum pages of size are already shown.
        s.on("/comment/topic/reply/more", c -> {
            Store.Comment parent = null;
            for (Store.Topic t : st.liveTopics()) {
                parent = parent != null ? parent : find(t, c.get("commentid"));
            }
            if (parent == null) {
                return error(NO_SUCH_COMMENT, "comment does not exist");
            }
            int size = Math.max(1, c.getInt("size", REPLIES_SHOWN));
            return ok(replies(st, parent, Math.max(0, c.getInt("pagenum", 0)) * size, size));
        });
        // What the share clients need: the play address of the topic's VOD video and its cover.
        s.on("/topic/share", c -> {
            Store.Topic t = live(st, c.get("vtopicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            t.shareSum++;
            Map<String, Object> play = new LinkedHashMap<>();
            play.put("playURL", s.url() + "/vod/" + t.videourl);
            Map<String, Object> base = new LinkedHashMap<>();
            base.put("coverURL", t.cover);
            base.put("title", t.subject);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("playInfoList", Collections.singletonList(play));
            m.put("videoBase", base);
            return ok(m);
        });
        s.on("/topic/report", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Topic t = live(st, c.get("vtopicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            t.reports.put(c.user.guid, c.get("reporttype"));
            return ok(null);
        });
        // Hides the topic from the caller's feeds.
        s.on("/topic/set/blacklist", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Topic t = live(st, c.get("vtopicid"));
            if (t == null) {
                return error(TOPIC_GONE, "topic does not exist");
            }
            t.hiddenBy.add(c.user.guid);
            return ok(null);
        });
        // The owner's switches: comments on (opertype 0) or off (1), and deleting.
        s.on("/topic/v/comment/set", c -> {
            Store.Topic t = owned(st, c);
            if (t == null) {
                return error(NOT_OWNER, "not your topic");
            }
            t.commentstatus = "1".equals(c.get("opertype")) ? 1 : 0;
            return ok(null);
        });
        s.on("/topic/v/delete", c -> {
            Store.Topic t = owned(st, c);
            if (t == null) {
                return error(NOT_OWNER, "not your topic");
            }
            t.deleted = true;
            return ok(null);
        });
        // opertype is the caller's current status: 0 follows concernid, anything else unfollows.
        s.on("/user/concern", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String other = c.get("concernid");
            if (!st.users.containsKey(other)) {
                return error(SsoApi.NO_SUCH_USER, "user does not exist");
            }
            if (!"0".equals(c.get("opertype"))) {
                st.followingOf(c.user.guid).remove(other);
                return ok(new LinkedHashMap<>());
            }
            if (st.blacklistOf(c.user.guid).contains(other)) {
                return error(FOLLOWING_BLOCKED, "unblock the user first");
            }
            return st.followingOf(c.user.guid).add(other) ? ok(new LinkedHashMap<>()) : error(ALREADY_FOLLOWED, "already followed");
        });
    }

    /** Whether the square shows the topic to viewer (null: a guest); visible 1 is for the owner's followers. */
    static boolean shown(Store st, Store.Topic t, Store.User viewer) {
        if (t.topictype != 0) {
            return false;
        }
        if (viewer == null) {
            return t.visible != 1;
        }
        if (t.hiddenBy.contains(viewer.guid) || st.blacklistOf(viewer.guid).contains(t.userid)) {
            return false;
        }
        return t.visible != 1 || t.userid.equals(viewer.guid) || st.follows(viewer.guid, t.userid);
    }

    static Store.Topic live(Store st, String guid) {
        Store.Topic t = st.topics.get(guid);
        return t == null || t.deleted ? null : t;
    }

    static Store.Topic owned(Store st, BackendServer.Call c) {
        Store.Topic t = live(st, c.get("vtopicid"));
        return t != null && c.user != null && t.userid.equals(c.user.guid) ? t : null;
    }

    static int followers(Store st, String userid) {
        int n = 0;
        for (Set<String> s : st.following.values()) {
            n += s.contains(userid) ? 1 : 0;
        }
        return n;
    }

    /** A comment or reply from the request's text, or null when the text is blank or comments are off. */
    static Store.Comment newComment(Store st, Store.Topic t, BackendServer.Call c) {
        if (t.commentstatus == 1 || c.get("replycontent").trim().isEmpty()) {
            return null;
        }
        Store.Comment cm = new Store.Comment();
        cm.guid = st.newId("c");
        cm.topicid = t.guid;
        cm.userid = c.user.guid;
        cm.content = c.get("replycontent").trim();
        cm.createtime = Store.now();
        return cm;
    }

    static Store.Comment find(Store.Topic t, String guid) {
        for (Store.Comment cm : t.comments) {
            if (cm.guid.equals(guid)) {
                return cm;
            }
        }
        return null;
    }

    /** A comment (replytype 0) or a reply (1) as TopicCommentInfo / TopicReplyInfo read it. */
    static Map<String, Object> comment(Store st, Store.Comment cm, int replytype) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", cm.guid);
        m.put("topicid", cm.topicid);
        m.put("userid", cm.userid);
        m.put("replycontent", cm.content);
        m.put("replytime", cm.createtime);
        m.put("replytype", replytype);
        m.put("isenabled", 1);
        Store.User author = st.users.get(cm.userid);
        m.put("userinfo", author == null ? null : author.info());
        if (replytype == 1) {
            Store.User answered = st.users.get(cm.replyTo);
            m.put("replyuserid", cm.replyTo);
            m.put("replierinfo", answered == null ? null : answered.info());
        }
        return m;
    }

    /** Replies of a comment, newest first, from index from. */
    static List<Object> replies(Store st, Store.Comment parent, int from, int size) {
        List<Object> out = new ArrayList<>();
        for (int i = parent.replies.size() - 1 - from; i >= 0 && out.size() < size; i--) {
            out.add(comment(st, parent.replies.get(i), 1));
        }
        return out;
    }

    static List<Object> topics(Store st, List<Store.Topic> list, Store.User viewer) {
        List<Object> out = new ArrayList<>();
        for (Store.Topic t : list) {
            out.add(t.json(st, viewer));
        }
        return out;
    }

    /** One page of a list by the request's pagenum (from 1) and size. */
    static List<Object> page(List<?> all, BackendServer.Call c) {
        int size = Math.max(1, c.getInt("size", 20));
        int from = Math.max(0, c.getInt("pagenum", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
