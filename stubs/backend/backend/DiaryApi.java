// Part of the backend stand-in: couple diary endpoints (binding, dates, diary videos, reminders, notes).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class DiaryApi {

    static final int NO_SUCH_CODE = 17001;
    static final int OWN_CODE = 17002;
    static final int ALREADY_BOUND = 17003;
    static final int NOT_BOUND = 17004;
    static final int REMIND_LIMIT = 17005;
    static final int REMIND_PAST = 17006;
    static final int NO_SUCH_ENTRY = 17007;
    static final int NOT_YOURS = 17008;
    /** Timed reminders a user may have waiting at once. */
    static final int MAX_PENDING_REMINDS = 3;
    static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(BackendServer s) {
        Store st = s.store;
        // Binding: every user has one invite code; a partner who enters it binds the two.
        s.on("/user/invitecode/generator", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("InviteCode", inviteCode(st, c.user));
            return ok(m);
        });
        s.on("/user/get/invitecode", c -> {
            Store.User owner = byCode(st, c.get("invitecode"));
            return owner == null ? error(NO_SUCH_CODE, "no such invite code") : ok(owner.info());
        });
        s.on("/user/invitecode/binding/couple", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.User owner = byCode(st, c.get("invitecode"));
            if (owner == null) {
                return error(NO_SUCH_CODE, "no such invite code");
            }
            if (owner == c.user) {
                return error(OWN_CODE, "this is your own code");
            }
            if (c.user.partner != null || owner.partner != null) {
                return error(ALREADY_BOUND, "already bound");
            }
            st.bind(c.user, owner);
            st.push(owner.guid, "14", "", c.user, "和你绑定了情侣号");
            return ok(null);
        });
        // Unbound users whose nickname contains the text or whose phone is the text.
        s.on("/user/search/friend", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String text = c.get("context").trim();
            List<Object> out = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if (!text.isEmpty() && u != c.user && u.partner == null
                        && (u.nickname.contains(text) || u.username.equals(text))) {
                    Map<String, Object> m = u.info();
                    m.put("invitedStatus", u.coupleInvites.contains(c.user.guid) ? 1 : 0);
                    out.add(m);
                }
            }
            return ok(UserApi.page(out, c));
        });
        s.on("/message/send/binding/invite", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.User invitee = st.users.get(c.get("inviteeid"));
            if (invitee == null || invitee == c.user) {
                return error(SsoApi.NO_SUCH_USER, "user does not exist");
            }
            if (c.user.partner != null || invitee.partner != null) {
                return error(ALREADY_BOUND, "already bound");
            }
            invitee.coupleInvites.add(c.user.guid);
            // the invitation reaches the invitee's messages, where accepting it binds the two
            st.addMessage(c.user, invitee, c.user.nickname + "邀请你绑定情侣号", 1);
            st.push(invitee.guid, "13", "", c.user, "邀请你绑定情侣号");
            return ok(null);
        });
        // The couple's dates: "0" or nothing leaves a date unset.
        s.on("/user/set/couple", c -> {
            Store.User lover = lover(st, c.user);
            if (lover == null) {
                return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NOT_BOUND, "not bound");
            }
            c.user.commemoration = lover.commemoration = date(c.get("commemoration"));
            c.user.birthday = date(c.get("mybirthday"));
            lover.birthday = date(c.get("loverbirthday"));
            return ok(null);
        });
        s.on("/user/unbinding/couple", c -> {
            Store.User lover = lover(st, c.user);
            if (lover == null) {
                return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NOT_BOUND, "not bound");
            }
            st.unbind(c.user);
            st.push(lover.guid, "15", "", c.user, "解除了和你的情侣绑定");
            return ok(null);
        });
        // The diary: the couple's videos, reminders and notes, newest first.
        s.on("/topic/v/diary", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            deliverReminders(st);
            return ok(UserApi.page(diary(st, c.user, false), c));
        });
        s.on("/topic/event/list", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            return ok(UserApi.page(diary(st, c.user, true), c));
        });
        s.on("/topic/save/event", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Topic t = video(st, c, 1);
            t.title = c.get("title");
            t.publishtype = c.getInt("publishtype", 0);
            return ok(json(st, t, c.user));
        });
        // The owner deletes an entry for both; the partner only removes it from their own diary.
        s.on("/topic/event/delete", c -> {
            Store.Topic t = st.topics.get(c.get("vtopicid"));
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (t == null || t.deleted || t.topictype != 1) {
                return error(NO_SUCH_ENTRY, "no such entry");
            }
            if (t.userid.equals(c.user.guid)) {
                t.deleted = true;
            } else if (t.userid.equals(c.user.partner)) {
                t.hiddenBy.add(c.user.guid);
            } else {
                return error(NOT_YOURS, "not in your diary");
            }
            return ok(null);
        });
        // A video reminder for the partner: now (sendType 0) or at remindtime (1), at most 3 waiting.
        s.on("/topic/send/remind", c -> {
            Store.User lover = lover(st, c.user);
            if (lover == null) {
                return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NOT_BOUND, "not bound");
            }
            long now = System.currentTimeMillis();
            long at = now;
            if ("1".equals(c.get("sendType"))) {
                at = parse(c.get("remindtime"));
                if (at <= now) {
                    return error(REMIND_PAST, "remind time is past");
                }
                if (pendingReminds(st, c.user) >= MAX_PENDING_REMINDS) {
                    return error(REMIND_LIMIT, "too many waiting reminders");
                }
            }
            Store.Topic t = video(st, c, 3);
            t.remindtime = at;
            t.reminduser = lover.guid;
            deliverReminders(st);
            return ok(json(st, t, c.user));
        });
        // The sender withdraws a waiting reminder; a delivered one is only removed from the caller's diary.
        s.on("/topic/remind/delete", c -> {
            Store.Topic t = st.topics.get(c.get("vtopicid"));
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (t == null || t.deleted || t.topictype != 3) {
                return error(NO_SUCH_ENTRY, "no such reminder");
            }
            if (t.userid.equals(c.user.guid) && !t.reminded) {
                t.deleted = true;
            } else if (t.userid.equals(c.user.guid) || (t.reminduser.equals(c.user.guid) && t.reminded)) {
                t.hiddenBy.add(c.user.guid);
            } else {
                return error(NOT_YOURS, "not in your diary");
            }
            return ok(null);
        });
        s.on("/topic/send/miss", c -> {
            Store.User lover = lover(st, c.user);
            if (lover == null) {
                return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NOT_BOUND, "not bound");
            }
            Store.Miss m = new Store.Miss();
            m.guid = st.newId("m");
            m.userid = c.user.guid;
            m.loverid = lover.guid;
            m.content = c.get("content");
            m.createtime = System.currentTimeMillis();
            st.misses.put(m.guid, m);
            st.push(lover.guid, "16", "", c.user, "想你了");
            return ok(null);
        });
        // The partner a note was sent to answers it, once, with a video.
        s.on("/topic/reply/miss", c -> {
            Store.Miss m = st.misses.get(c.get("missid"));
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (m == null || m.hiddenBy.contains(c.user.guid)) {
                return error(NO_SUCH_ENTRY, "no such note");
            }
            if (!m.loverid.equals(c.user.guid) || m.reply != null) {
                return error(NOT_YOURS, "cannot answer this note");
            }
            Store.Topic t = video(st, c, 2);
            m.reply = t.guid;
            m.replytime = System.currentTimeMillis();
            st.push(m.userid, "17", t.guid, c.user, "回复了你的想念");
            return ok(json(st, t, c.user));
        });
        s.on("/topic/miss/delete", c -> {
            Store.Miss m = st.misses.get(c.get("missid"));
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (m == null || !(m.userid.equals(c.user.guid) || m.loverid.equals(c.user.guid))) {
                return error(NO_SUCH_ENTRY, "no such note");
            }
            m.hiddenBy.add(c.user.guid);
            return ok(null);
        });
    }

    /** The couple part of a user's profile (the app's UserSocialInfo): partner, dates, waiting reminders. */
    static Map<String, Object> couple(Store st, Store.User u) {
        deliverReminders(st);
        Store.User lover = st.users.get(u.partner == null ? "" : u.partner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bandingStatus", lover == null ? 0 : 1);
        m.put("lover", lover == null ? null : lover.info());
        m.put("bindingdate", u.bindingdate);
        m.put("myBirthDay", u.birthday);
        m.put("loverBirthyDay", lover == null ? "" : lover.birthday);
        m.put("commemorationDay", u.commemoration);
        long now = System.currentTimeMillis();
        String since = u.commemoration.isEmpty() ? u.bindingdate : u.commemoration;
        m.put("eventInfo", lover == null ? "" : new SimpleDateFormat("yyyy年MM月dd日").format(now)
                + "  在一起的第" + (now - Long.parseLong(since)) / DAY + "天");
        m.put("unsentRemind", pendingReminds(st, u));
        return m;
    }

    static Store.User lover(Store st, Store.User u) {
        return u == null || u.partner == null ? null : st.users.get(u.partner);
    }

    static String inviteCode(Store st, Store.User u) {
        Random random = new Random();
        while (u.inviteCode == null) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (byCode(st, code) == null) {
                u.inviteCode = code;
            }
        }
        return u.inviteCode;
    }

    static Store.User byCode(Store st, String code) {
        for (Store.User u : st.users.values()) {
            if (u.inviteCode != null && u.inviteCode.equals(code.trim())) {
                return u;
            }
        }
        return null;
    }

    /** A date the app sends in ms; "0" or anything else that is not a positive number is unset (""). */
    static String date(String ms) {
        try {
            return Long.parseLong(ms.trim()) > 0 ? ms.trim() : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A reminder time as the app sends it ("yyyy-MM-dd H:m:ss"), in ms; 0 if it does not parse. */
    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static int pendingReminds(Store st, Store.User u) {
        int n = 0;
        for (Store.Topic t : st.topics.values()) {
            n += t.topictype == 3 && !t.deleted && !t.reminded && t.userid.equals(u.guid) ? 1 : 0;
        }
        return n;
    }

    /** Reminders whose time has come reach the partner (push 23) and tell the sender of a timed one (push 12). */
    static void deliverReminders(Store st) {
        long now = System.currentTimeMillis();
        for (Store.Topic t : st.topics.values()) {
            if (t.topictype == 3 && !t.deleted && !t.reminded && t.remindtime <= now) {
                t.reminded = true;
                st.push(t.reminduser, "23", t.guid, st.users.get(t.userid), "给你发来一条提醒");
                if (t.remindtime > Long.parseLong(t.createtime) + 1000) {
                    st.push(t.userid, "12", t.guid, st.users.get(t.reminduser), "收到了你的提醒");
                }
            }
        }
    }

    /** A video topic of topictype from the request's upload fields (videourl is the VOD video id). */
    static Store.Topic video(Store st, BackendServer.Call c, int topictype) {
        Store.Topic t = st.addTopic(c.user, c.get("subject"), c.get("videourl"), c.get("cover"));
        t.topictype = topictype;
        t.tag = c.get("tag");
        t.province = c.get("province");
        t.city = c.get("city");
        t.citycode = c.get("citycode");
        t.district = c.get("district");
        t.street = c.get("street");
        t.longitude = c.get("longitude");
        t.latitude = c.get("latitude");
        return t;
    }

    /** A topic as the diary shows it: a reminder's publishtime is when it reaches the partner. */
    static Map<String, Object> json(Store st, Store.Topic t, Store.User viewer) {
        Map<String, Object> m = t.json(st, viewer);
        if (t.topictype == 3) {
            m.put("publishtime", String.valueOf(t.remindtime));
        }
        m.put("title", t.title);
        m.put("publishtype", t.publishtype);
        return m;
    }

    /**
     * What the viewer's diary holds, newest first: their own and their partner's videos (not the
     * partner's private ones), reminders they sent and reminders that reached them, and the notes
     * between them; onlyEvents keeps the diary videos alone.
     */
    static List<Object> diary(Store st, Store.User viewer, boolean onlyEvents) {
        String me = viewer.guid;
        String lover = viewer.partner == null ? "" : viewer.partner;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : st.topics.values()) {
            if (t.deleted || t.hiddenBy.contains(me) || (onlyEvents && t.topictype != 1)) {
                continue;
            }
            boolean mine = t.userid.equals(me);
            boolean shown;
            if (t.topictype == 0) {
                shown = mine || (t.userid.equals(lover) && t.visible != 4);
            } else if (t.topictype == 1) {
                shown = mine || (t.userid.equals(lover) && t.publishtype != 1);
            } else if (t.topictype == 3) {
                shown = mine || (t.reminduser.equals(me) && t.reminded);
            } else {
                shown = false;
            }
            if (shown) {
                out.add(json(st, t, viewer));
            }
        }
        for (Store.Miss n : onlyEvents ? new ArrayList<Store.Miss>() : st.misses.values()) {
            if ((n.userid.equals(me) || n.loverid.equals(me)) && !n.hiddenBy.contains(me)) {
                out.add(missJson(st, n, viewer));
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> Long.parseLong((String) m.get("publishtime"))).reversed());
        return new ArrayList<>(out);
    }

    /** A note as a diary entry (topictype 2): the note in missDto, and the answering video once there is one. */
    static Map<String, Object> missJson(Store st, Store.Miss n, Store.User viewer) {
        Store.Topic reply = n.reply == null ? null : st.topics.get(n.reply);
        Map<String, Object> m = reply == null ? new LinkedHashMap<>() : json(st, reply, viewer);
        if (reply == null) {
            m.put("guid", n.guid);
            m.put("cover", "");
            m.put("videourl", "");
        }
        m.put("topictype", 2);
        m.put("createtime", String.valueOf(n.createtime));
        m.put("publishtime", String.valueOf(n.createtime));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("guid", n.guid);
        d.put("userid", n.userid);
        d.put("avatar", st.users.get(n.userid).avatar);
        d.put("content", n.content);
        d.put("createtime", String.valueOf(n.createtime));
        d.put("replied", reply == null ? 0 : 1);
        d.put("replytime", String.valueOf(n.replytime));
        m.put("missDto", d);
        return m;
    }
}
