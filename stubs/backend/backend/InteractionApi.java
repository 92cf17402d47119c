// Part of the backend stand-in: interaction endpoints (question videos, replies, filter, clouds).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class InteractionApi {

    static final int NO_SUCH_VIDEO = 14001;
    static final int NOT_YOURS = 14002;
    static final int CLOSED = 14003;
    static final int ALREADY_REPLIED = 14004;
    static final int ALREADY_WATCHED = 14005;
    static final int NOT_RECALLED = 14006;
    static final int NOT_BOUND = 14007;
    static final int NO_CLOUD = 14008;
    static final int OWN_QUESTION = 14009;
    static final int NO_SUCH_TAG = 14010;

    /** The question tags (tagtype, name, question) users post under; the filter adds 0, any tag. */
    static final String[][] TAGS = {
            {"1", "Travel", "What is the most memorable place you have been to?"},
            {"2", "Food", "Which dish could you eat every day?"},
            {"3", "Music", "Which song do you have on repeat lately?"},
            {"4", "Films", "Which film would you watch again tonight?"},
            {"5", "Sports", "How do you like to keep moving?"},
            {"6", "Pets", "Show us your pet, or the pet you would love to have"},
    };

    static void register(BackendServer s) {
        Store st = s.store;
        // type 1: the tags to post under; type 2: the filter's choices, "any" first.
        s.on("/topic/d/tag", c -> {
            List<Object> tags = new ArrayList<>();
            if (c.getInt("type", 1) == 2) {
                tags.add(tag("0", "Any", ""));
            }
            for (String[] t : TAGS) {
                tags.add(tag(t[0], t[1], t[2]));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tags", tags);
            return ok(m);
        });
        // Strangers' open questions the caller has not answered, matching the caller's filter, newest first.
        s.on("/topic/d/list/dating", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Object> out = new ArrayList<>();
            for (Store.Question q : wall(st, c.user)) {
                out.add(question(st, q));
            }
            return ok(page(out, c));
        });
        s.on("/topic/d/save", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (tagName(c.getInt("tagtype", -1)) == null) {
                return error(NO_SUCH_TAG, "no such tag");
            }
            Store.Question q = st.addQuestion(c.user, c.getInt("tagtype", -1), c.get("question"), c.get("videourl"), c.get("cover"));
            q.subject = c.get("subject");
            return ok(question(st, q));
        });
        // A reply to a stranger's question; "responseid" names the question.
        s.on("/topic/d/respond", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Question q = st.questions.get(c.get("responseid"));
            if (q == null || q.deleted) {
                return error(NO_SUCH_VIDEO, "the video was deleted");
            }
            if (q.userid.equals(c.user.guid)) {
                return error(OWN_QUESTION, "cannot reply to your own video");
            }
            if (q.commentstatus == 1) {
                return error(CLOSED, "the video takes no replies");
            }
            if (answerOf(q, c.user) != null) {
                return error(ALREADY_REPLIED, "already replied");
            }
            st.push(q.userid, "25", q.guid, c.user, "回应了你的提问");
            return ok(answer(st, st.addAnswer(c.user, q, c.get("videourl"), c.get("cover"))));
        });
        // The caller's live questions, newest first, each with its replies.
        s.on("/topic/d/my/dating", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Object> out = new ArrayList<>();
            for (Store.Question q : st.questions.values()) {
                if (!q.deleted && q.userid.equals(c.user.guid)) {
                    out.add(0, received(st, q, answers(st, q.replies)));
                }
            }
            return ok(page(out, c));
        });
        // One of the caller's questions with a page of its replies.
        s.on("/topic/d/get/respond", c -> {
            Store.Question q = st.questions.get(c.get("vtopicid"));
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (q == null || q.deleted) {
                return error(NO_SUCH_VIDEO, "the video was deleted");
            }
            if (!q.userid.equals(c.user.guid)) {
                return error(NOT_YOURS, "not your video");
            }
            return ok(received(st, q, page(answers(st, q.replies), c)));
        });
        s.on("/topic/d/delete", c -> {
            Store.Question q = ownQuestion(st, c);
            if (q == null) {
                return error(NOT_YOURS, "not your video");
            }
            q.deleted = true;
            return ok(question(st, q));
        });
        // opertype 1 closes the question to replies (and takes it off the wall), 0 opens it.
        s.on("/topic/d/switch", c -> {
            Store.Question q = ownQuestion(st, c);
            if (q == null) {
                return error(NOT_YOURS, "not your video");
            }
            q.commentstatus = c.getInt("opertype", 0) == 1 ? 1 : 0;
            return ok(question(st, q));
        });
        // The asker watched a reply: from now on it cannot be recalled.
        s.on("/topic/d/read", c -> {
            Store.Answer a = answer(st, c.get("vtopicid"));
            if (c.user == null || a == null || !a.question.userid.equals(c.user.guid)) {
                return error(NOT_YOURS, "not a reply to your video");
            }
            a.readed = true;
            return ok(answer(st, a));
        });
        // A play of a question, a reply or (from the topic players) a topic.
        s.on("/topic/play", c -> {
            String id = c.get("vtopicid");
            Store.Question q = st.questions.get(id);
            Store.Answer a = answer(st, id);
            Store.Topic t = st.topics.get(id);
            if (q != null) {
                q.playSum++;
            } else if (a != null) {
                a.playSum++;
            } else if (t != null) {
                t.playSum++;
            } else {
                return error(NO_SUCH_VIDEO, "no such video");
            }
            return ok(null);
        });
        // The caller's replies, each with the question it answers, newest question first.
        s.on("/topic/d/list/respond", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Object> out = new ArrayList<>();
            for (Store.Question q : st.questions.values()) {
                Store.Answer a = answerOf(q, c.user);
                if (a != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("vTopicDatingDto", question(st, q));
                    m.put("vTopicRespondDto", answer(st, a));
                    m.put("lockStatus", a.unlocked ? 1 : 0);
                    out.add(0, m);
                }
            }
            return ok(page(out, c));
        });
        s.on("/topic/d/recall", c -> {
            Store.Answer a = answer(st, c.get("vtopicid"));
            if (c.user == null || a == null || !a.userid.equals(c.user.guid)) {
                return error(NOT_YOURS, "not your reply");
            }
            if (a.readed) {
                return error(ALREADY_WATCHED, "already watched, it cannot be recalled");
            }
            a.recalled = true;
            return ok(answer(st, a));
        });
        // A new video in place of a recalled reply: "vtopicid" names the reply, "responseid" the question.
        s.on("/topic/d/resend", c -> {
            Store.Answer a = answer(st, c.get("vtopicid"));
            if (c.user == null || a == null || !a.userid.equals(c.user.guid) || !a.question.guid.equals(c.get("responseid"))) {
                return error(NOT_YOURS, "not your reply");
            }
            if (!a.recalled) {
                return error(NOT_RECALLED, "the reply was not recalled");
            }
            if (a.question.deleted || a.question.commentstatus == 1) {
                return error(CLOSED, "the video takes no replies");
            }
            a.recalled = false;
            a.readed = false;
            a.videourl = c.get("videourl");
            a.cover = c.get("cover");
            a.createtime = String.valueOf(System.currentTimeMillis());
            return ok(answer(st, a));
        });
        // The asker opens the two profiles to each other; "relationid" is the reply.
        s.on("/user/unlock", c -> {
            Store.Answer a = answer(st, c.get("relationid"));
            if (c.user == null || a == null || !a.question.userid.equals(c.user.guid)) {
                return error(NOT_YOURS, "not a reply to your video");
            }
            a.unlocked = true;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userinfo", st.users.get(a.userid).info());
            return ok(m);
        });
        s.on("/message/get/profile", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Filter f = filter(st, c.user);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("guid", "f" + c.user.guid);
            m.put("userid", c.user.guid);
            m.put("channel", f.channel);
            m.put("matches", wall(st, c.user).size());
            m.put("gender", f.gender);
            m.put("tagtype", f.tagtype);
            return ok(m);
        });
        // How many users have set the channel in their filter.
        s.on("/message/get/channel", c -> {
            int n = 0;
            for (Store.Filter f : st.filters.values()) {
                n += c.get("channel").equals(f.channel) ? 1 : 0;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("channelNum", n);
            return ok(m);
        });
        s.on("/message/set/profile", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            int tagtype = c.getInt("tagtype", -1);
            if (tagtype != 0 && tagName(tagtype) == null) {
                return error(NO_SUCH_TAG, "no such tag");
            }
            Store.Filter f = filter(st, c.user);
            f.gender = c.getInt("gender", 0);
            f.tagtype = tagtype;
            f.channel = c.get("channel").trim().isEmpty() ? null : c.get("channel").trim();
            return ok(new LinkedHashMap<>());
        });
        s.on("/message/get/cloud", c -> {
            Store.User mate = partner(st, c.user);
            if (mate == null) {
                return error(NOT_BOUND, "not bound to a partner");
            }
            return ok(clouds(st, c.user, mate));
        });
        s.on("/message/send/cloud", c -> {
            Store.User mate = partner(st, c.user);
            if (mate == null) {
                return error(NOT_BOUND, "not bound to a partner");
            }
            Store.Cloud cloud = new Store.Cloud();
            cloud.from = c.user.guid;
            cloud.to = mate.guid;
            cloud.msgtype = c.getInt("msgtype", 0);
            cloud.createtime = System.currentTimeMillis();
            st.clouds.add(cloud);
            return ok(clouds(st, c.user, mate));
        });
        // Collects the oldest cloud the partner sent that is still waiting.
        s.on("/message/click/cloud", c -> {
            Store.User mate = partner(st, c.user);
            if (mate == null) {
                return error(NOT_BOUND, "not bound to a partner");
            }
            for (Store.Cloud cloud : st.clouds) {
                if (cloud.to.equals(c.user.guid) && !cloud.collected) {
                    cloud.collected = true;
                    return ok(clouds(st, c.user, mate));
                }
            }
            return error(NO_CLOUD, "no cloud to collect");
        });
    }

    /** One page of a list by the request's pagenum (from 1) and size. */
    static List<Object> page(List<Object> all, BackendServer.Call c) {
        int size = Math.max(1, c.getInt("size", 20));
        int from = Math.max(0, c.getInt("pagenum", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> tag(String type, String name, String question) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tagtype", Integer.parseInt(type));
        m.put("tagname", name);
        m.put("question", question);
        return m;
    }

    static String tagName(int tagtype) {
        for (String[] t : TAGS) {
            if (Integer.parseInt(t[0]) == tagtype) {
                return t[1];
            }
        }
        return null;
    }

    static Store.Filter filter(Store st, Store.User u) {
        return st.filters.computeIfAbsent(u.guid, k -> new Store.Filter());
    }

    /** What the user's wall shows, newest first: open questions of others they have not answered that pass their filter. */
    static List<Store.Question> wall(Store st, Store.User u) {
        Store.Filter f = filter(st, u);
        List<Store.Question> out = new ArrayList<>();
        for (Store.Question q : st.questions.values()) {
            Store.User owner = st.users.get(q.userid);
            Store.Filter ownerFilter = st.filters.get(q.userid);
            boolean gender = f.gender == 0 || (f.gender == 2 ? owner.gender == 1 : owner.gender == 2);
            boolean channel = f.channel == null || (ownerFilter != null && f.channel.equals(ownerFilter.channel));
            if (!q.deleted && q.commentstatus == 0 && !q.userid.equals(u.guid) && answerOf(q, u) == null
                    && (f.tagtype == 0 || f.tagtype == q.tagtype) && gender && channel
                    && !st.blacklistOf(q.userid).contains(u.guid) && !st.blacklistOf(u.guid).contains(q.userid)) {
                out.add(0, q);
            }
        }
        return out;
    }

    static Store.Answer answerOf(Store.Question q, Store.User u) {
        for (Store.Answer a : q.replies) {
            if (a.userid.equals(u.guid)) {
                return a;
            }
        }
        return null;
    }

    static Store.Answer answer(Store st, String guid) {
        for (Store.Question q : st.questions.values()) {
            for (Store.Answer a : q.replies) {
                if (a.guid.equals(guid)) {
                    return a;
                }
            }
        }
        return null;
    }

    static Store.Question ownQuestion(Store st, BackendServer.Call c) {
        Store.Question q = st.questions.get(c.get("vtopicid"));
        return c.user == null || q == null || q.deleted || !q.userid.equals(c.user.guid) ? null : q;
    }

    /** The question as the app's StrangerPostModel reads it; isenabled 1 marks it deleted. */
    static Map<String, Object> question(Store st, Store.Question q) {
        Map<String, Object> m = video(st, q.guid, q.userid, q.cover, q.videourl, q.createtime, q);
        int replies = 0;
        for (Store.Answer a : q.replies) {
            replies += a.recalled ? 0 : 1;
        }
        m.put("subject", q.subject);
        m.put("isenabled", q.deleted ? 1 : 0);
        m.put("commentstatus", q.commentstatus);
        m.put("playSum", q.playSum);
        m.put("respondNum", replies);
        return m;
    }

    /** The reply as the app's ReplyStrangerModel reads it; relationid (the reply itself) is what the asker unlocks. */
    static Map<String, Object> answer(Store st, Store.Answer a) {
        Map<String, Object> m = video(st, a.guid, a.userid, a.cover, a.videourl, a.createtime, a.question);
        m.put("relationid", a.guid);
        m.put("lockstatus", a.unlocked ? 1 : 0);
        m.put("recall", a.recalled ? 1 : 0);
        m.put("readed", a.readed ? 1 : 0);
        m.put("playSum", a.playSum);
        return m;
    }

    static List<Object> answers(Store st, List<Store.Answer> replies) {
        List<Object> out = new ArrayList<>();
        for (Store.Answer a : replies) {
            out.add(0, answer(st, a));
        }
        return out;
    }

    static Map<String, Object> video(Store st, String guid, String userid, String cover, String videourl, String createtime, Store.Question q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", guid);
        m.put("userid", userid);
        m.put("avatar", st.users.get(userid).avatar);
        m.put("cover", cover);
        m.put("videourl", videourl);
        m.put("createtime", createtime);
        m.put("ordertime", createtime);
        m.put("tagtype", q.tagtype);
        m.put("tagname", tagName(q.tagtype));
        m.put("question", q.question);
        m.put("auditresult", 1);
        return m;
    }

    /** A question with replies as the app's ReceivedListModel reads it. */
    static Map<String, Object> received(Store st, Store.Question q, List<Object> replies) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vTopicDatingDto", question(st, q));
        m.put("respondList", replies);
        return m;
    }

    static Store.User partner(Store st, Store.User u) {
        return u == null || u.partner == null || u.bindingstatus != 1 ? null : st.users.get(u.partner);
    }

    /**
     * The couple's home as the app's InteractionModel reads it. The level grows with the days on
     * which the two exchanged clouds: level n needs 5 * (1 + 2 + ... + (n - 1)) days, up to 12.
     */
    static Map<String, Object> clouds(Store st, Store.User me, Store.User mate) {
        int sent = 0;
        int received = 0;
        int waiting = 0;
        int today = 0;
        Set<String> days = new TreeSet<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String date = day.format(new Date());
        for (Store.Cloud cloud : st.clouds) {
            boolean out = cloud.from.equals(me.guid) && cloud.to.equals(mate.guid);
            boolean in = cloud.from.equals(mate.guid) && cloud.to.equals(me.guid);
            if (out || in) {
                days.add(day.format(new Date(cloud.createtime)));
                today += date.equals(day.format(new Date(cloud.createtime))) ? 1 : 0;
            }
            sent += out ? 1 : 0;
            received += in ? 1 : 0;
            waiting += in && !cloud.collected ? 1 : 0;
        }
        int level = 1;
        while (level < 12 && days.size() >= need(level + 1)) {
            level++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("upgradeDays", level < 12 ? need(level + 1) - days.size() : 0);
        m.put("loverAvatar", mate.avatar);
        m.put("myAvatar", me.avatar);
        m.put("newMsg", waiting);
        m.put("level", level);
        m.put("interactions", today);
        m.put("receivedNum", received);
        m.put("sendedNum", sent);
        return m;
    }

    static int need(int level) {
        return 5 * (level - 1) * level / 2;
    }
}
