// Part of the backend stand-in: the server's state, kept in memory for one run.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public String guid;
        public String username;
        public String password;
        public String nickname;
        public int gender;
        public String profession = "";
        public String avatar = "";
        public String bgimage = "";
        public String introduction = "";
        public String registetime;
        public int usertype;
        public String expirydate = "";
        public String token;
        public String deviceToken;
        public int bindingstatus;
        public boolean freeUsed;

        /** The user as the app's UserModel reads it. */
        Map<String, Object> info() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("guid", guid);
            m.put("username", username);
            m.put("nickname", nickname);
            m.put("gender", gender);
            m.put("profession", profession);
            m.put("avatar", avatar);
            m.put("bgimage", bgimage);
            m.put("introduction", introduction);
            m.put("registetime", registetime);
            m.put("usertype", usertype);
            m.put("expirydate", expirydate);
            return m;
        }
    }

    /** A posted video topic (the app's TopicInfo). */
    public static class Topic {
        public String guid;
        public String userid;
        public String subject = "";
        public String content = "";
        public String cover = "";
        public String videourl = "";
        public String vid = "";
        public String tag = "";
        public String profession = "";
        public String province = "";
        public String city = "";
        public String citycode = "";
        public String district = "";
        public String street = "";
        public String latitude = "";
        public String longitude = "";
        public String createtime;
        public int contenttype = 1;
        public int topictype;
        public int visible;
        public int commentstatus;
        public int playSum;
        public int shareSum;
        public boolean deleted;
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Set<String> reports = new HashSet<>();

        /** The topic as the app's TopicInfo reads it, seen by viewer (null: a guest). */
        public Map<String, Object> json(Store store, User viewer) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("guid", guid);
            m.put("userid", userid);
            m.put("subject", subject);
            m.put("title", subject);
            m.put("content", content);
            m.put("cover", cover);
            m.put("videourl", videourl);
            m.put("vid", vid);
            m.put("tag", tag);
            m.put("profession", profession);
            m.put("province", province);
            m.put("city", city);
            m.put("citycode", citycode);
            m.put("district", district);
            m.put("street", street);
            m.put("latitude", latitude);
            m.put("longitude", longitude);
            m.put("createtime", createtime);
            m.put("publishtime", createtime);
            m.put("contenttype", contenttype);
            m.put("topictype", topictype);
            m.put("visible", visible);
            m.put("commentstatus", commentstatus);
            m.put("playSum", playSum);
            m.put("topicLikeSum", likes.size());
            m.put("commentSum", comments.size());
            m.put("likestatus", viewer != null && likes.contains(viewer.guid) ? 1 : 0);
            User owner = store.users.get(userid);
            m.put("owner", owner == null ? null : owner.info());
            m.put("ownerConcernStatus", viewer != null && store.follows(viewer.guid, userid) ? 1 : 0);
            return m;
        }
    }

    /** A comment on a topic, or a reply to one (replyTo names the user answered). */
    public static class Comment {
        public String guid;
        public String topicid;
        public String userid;
        public String content;
        public String replyTo;
        public String createtime;
        public final List<Comment> replies = new ArrayList<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    /** userid -> the users they follow. */
    public final Map<String, Set<String>> following = new LinkedHashMap<>();
    /** userid -> the users they have blocked. */
    public final Map<String, Set<String>> blacklist = new LinkedHashMap<>();
    private int nextUser = 10001;
    private int nextId = 1;

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public boolean follows(String userid, String other) {
        Set<String> s = following.get(userid);
        return s != null && s.contains(other);
    }

    public Set<String> followingOf(String userid) {
        return following.computeIfAbsent(userid, k -> new LinkedHashSet<>());
    }

    public Set<String> blacklistOf(String userid) {
        return blacklist.computeIfAbsent(userid, k -> new LinkedHashSet<>());
    }

    /** Adds a video topic by user, newest first in the feeds. */
    public Topic addTopic(User user, String subject, String videourl, String cover) {
        Topic t = new Topic();
        t.guid = newId("t");
        t.userid = user.guid;
        t.subject = subject;
        t.videourl = videourl;
        t.cover = cover;
        t.createtime = now();
        topics.put(t.guid, t);
        return t;
    }

    /** Live topics, newest first. */
    public List<Topic> liveTopics() {
        List<Topic> out = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (!t.deleted) {
                out.add(0, t);
            }
        }
        return out;
    }

    /** Adds an account; password is what the app sends (its MD5 of the typed password). */
    public User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.guid = String.valueOf(nextUser++);
        u.username = phone;
        u.password = password;
        u.nickname = nickname;
        u.registetime = "2026-01-01 00:00:00";
        users.put(u.guid, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new session token for the user. */
    public String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** The user that userid + token name, or null when they name no live session. */
    User session(String userid, String token) {
        User u = userid == null ? null : users.get(userid);
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    public List<User> all() {
        return new ArrayList<>(users.values());
    }
}
