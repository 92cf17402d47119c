// Part of the backend stand-in: profile endpoints (profiles, follow lists, blocking, account security, feedback).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserApi {

    static final int CANNOT_BLOCK_SELF = 11060;
    static final int EMPTY_FEEDBACK = 11061;
    static final int PHONE_TAKEN = 11005;
    static final int THIRD_TAKEN = 11036;

    static void register(BackendServer s) {
        Store st = s.store;
        // A profile with its counts; concernStatus is the caller's follow of it (1) or both ways (2).
        for (String path : new String[]{"/user/social/detail", "/user/social/detail/out"}) {
            s.on(path, c -> {
                Store.User u = st.users.get(c.get("suserid"));
                if (u == null) {
                    return error(SsoApi.NO_SUCH_USER, "user does not exist");
                }
                Map<String, Object> m = u.info();
                int posts = 0;
                for (Store.Topic t : st.liveTopics()) {
                    posts += t.userid.equals(u.guid) ? 1 : 0;
                }
                m.put("postsNum", posts);
                m.put("concernerNum", st.followingOf(u.guid).size());
                m.put("followerNum", followers(st, u.guid).size());
                m.put("userType", u.usertype);
                m.put("bandingStatus", u.bindingstatus);
                // the couple part: partner, dates, waiting reminders
                m.putAll(DiaryApi.couple(st, u));
                int status = 0;
                if (c.user != null && st.follows(c.user.guid, u.guid)) {
                    status = st.follows(u.guid, c.user.guid) ? 2 : 1;
                }
                m.put("concernStatus", status);
                return ok(m);
            });
        }
        // A user's live topics, newest first, as the caller sees them.
        s.on("/topic/v/list", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Topic t : st.liveTopics()) {
                if (t.userid.equals(c.get("ownerid"))) {
                    out.add(t.json(st, c.user));
                }
            }
            return ok(page(out, c));
        });
        for (String path : new String[]{"/user/followers", "/user/followers/out"}) {
            s.on(path, c -> ok(page(infos(st, c.user, followers(st, c.get("concernid"))), c)));
        }
        for (String path : new String[]{"/user/concerns", "/user/concerns/out"}) {
            s.on(path, c -> ok(page(infos(st, c.user, st.followingOf(c.get("followerid"))), c)));
        }
        // Blocking: 1 the caller blocked the user, 2 the user blocked the caller, 3 both.
        s.on("/user/status/blacklist", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String other = c.get("blackid");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result", (st.blacklistOf(c.user.guid).contains(other) ? 1 : 0)
                    + (st.blacklistOf(other).contains(c.user.guid) ? 2 : 0));
            return ok(m);
        });
        // Blocking ends the follows both ways.
        s.on("/user/set/blacklist", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String other = c.get("blackid");
            if (other.equals(c.user.guid)) {
                return error(CANNOT_BLOCK_SELF, "cannot block yourself");
            }
            if (!st.users.containsKey(other)) {
                return error(SsoApi.NO_SUCH_USER, "user does not exist");
            }
            st.blacklistOf(c.user.guid).add(other);
            st.followingOf(c.user.guid).remove(other);
            st.followingOf(other).remove(c.user.guid);
            return ok(null);
        });
        s.on("/user/delete/blacklist", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            st.blacklistOf(c.user.guid).remove(c.get("blackid"));
            return ok(null);
        });
        s.on("/user/blacklist", c -> c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid")
                : ok(infos(st, c.user, st.blacklistOf(c.user.guid))));
        // Account security: the password (the app sends MD5s), the phone (with the code sent to the new one).
        s.on("/user/password/update", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (!c.get("oldpassword").equals(c.user.password)) {
                return error(SsoApi.WRONG_PASSWORD, "wrong password");
            }
            c.user.password = c.get("newpassword");
            return ok(null);
        });
        s.on("/user/username/update", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String phone = c.get("username");
            String code = st.smsCodes.get(phone);
            if (code == null || !code.equals(c.get("smscode"))) {
                return error(AccountApi.WRONG_CODE, "wrong code");
            }
            if (st.byPhone(phone) != null) {
                return error(PHONE_TAKEN, "phone already registered");
            }
            st.smsCodes.remove(phone);
            c.user.username = phone;
            return ok(null);
        });
        // A WeChat (loginType 2) or QQ (1) identity to sign in with; one of each per account.
        s.on("/user/binding", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String type = c.get("loginType");
            String owner = st.thirdLogins.get(type + ":" + c.get("thirdId"));
            if (owner != null && !owner.equals(c.user.guid)) {
                return error(THIRD_TAKEN, "identity bound to another account");
            }
            st.thirdLogins.entrySet().removeIf(e -> e.getKey().startsWith(type + ":") && e.getValue().equals(c.user.guid));
            st.thirdLogins.put(type + ":" + c.get("thirdId"), c.user.guid);
            return ok(null);
        });
        s.on("/user/unbinding", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            String key = c.get("loginType") + ":" + c.get("thirdId");
            if (!c.user.guid.equals(st.thirdLogins.get(key))) {
                return error(AccountApi.THIRD_UNBOUND, "identity not bound to this account");
            }
            st.thirdLogins.remove(key);
            return ok(null);
        });
        s.on("/user/set/suggestion", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (c.get("content").trim().isEmpty()) {
                return error(EMPTY_FEEDBACK, "feedback is empty");
            }
            Store.Suggestion f = new Store.Suggestion();
            f.userid = c.user.guid;
            f.content = c.get("content");
            f.photos = c.get("photourl").isEmpty() ? new String[0] : BackendServer.GSON.fromJson(c.get("photourl"), String[].class);
            f.createtime = Store.now();
            st.suggestions.add(f);
            return ok(null);
        });
    }

    /** The users who follow userid. */
    static List<String> followers(Store st, String userid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Store.TimedSet> e : st.following.entrySet()) {
            if (e.getValue().contains(userid)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** The users as list rows; concernStatus 1 marks those the viewer follows. */
    static List<Object> infos(Store st, Store.User viewer, Iterable<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Store.User u = st.users.get(id);
            if (u != null) {
                Map<String, Object> m = u.info();
                m.put("concernStatus", viewer != null && st.follows(viewer.guid, id) ? 1 : 0);
                out.add(m);
            }
        }
        return out;
    }

    /** One page of a list by the request's pagenum (from 1) and size. */
    static List<Object> page(List<Object> all, BackendServer.Call c) {
        int size = Math.max(1, c.getInt("size", 20));
        int from = Math.max(0, c.getInt("pagenum", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
