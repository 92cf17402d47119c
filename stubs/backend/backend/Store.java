// Part of the backend stand-in: the server's state, kept in memory for one run.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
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
        /** Which networks the older album app caches photos on: 0 none, 1 mobile, 2 Wi-Fi, 3 both. */
        public int cachetype;
        public int bindingstatus;
        /** The userid of the bound partner (bindingstatus 1), else null. */
        public String partner;
        /** Couple dates in ms ("" unset): when the couple bound, this user's birthday, their anniversary. */
        public String bindingdate = "";
        public String birthday = "";
        public String commemoration = "";
        /** The code a partner enters to bind with this user (made on first request). */
        public String inviteCode;
        /** The users who invited this one to bind as a couple. */
        public final Set<String> coupleInvites = new LinkedHashSet<>();
        public boolean freeUsed;
        /** Message-centre notices (comments, likes, new followers) by notice id: those listed to the user, and those they deleted. */
        public final Set<String> readNotices = new HashSet<>();
        public final Set<String> deletedNotices = new HashSet<>();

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
        /** The tags as the app sends them: a JSON array of names. */
        public String tag = "[]";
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
        public final TimedSet likes = new TimedSet();
        public final List<Comment> comments = new ArrayList<>();
        /** reporter -> the report type they chose. */
        public final Map<String, String> reports = new LinkedHashMap<>();
        /** The users who hid ("screened") this topic from their feeds. */
        public final Set<String> hiddenBy = new HashSet<>();
        /** Diary entries (topictype 1) have a title; publishtype 1 keeps one from the partner. */
        public String title = "";
        public int publishtype;
        /** Reminders (topictype 3): when the partner receives it (ms) and whether that has happened. */
        public long remindtime;
        public boolean reminded;
        /** Reminders: the partner it goes to. */
        public String reminduser = "";

        /** Comments and replies together, as the app counts them. */
        public int commentCount() {
            int n = comments.size();
            for (Comment c : comments) {
                n += c.replies.size();
            }
            return n;
        }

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
            m.put("commentSum", commentCount());
            m.put("likestatus", viewer != null && likes.contains(viewer.guid) ? 1 : 0);
            User owner = store.users.get(userid);
            int concern = viewer != null && store.follows(viewer.guid, userid) ? 1 : 0;
            Map<String, Object> ownerInfo = owner == null ? null : owner.info();
            if (ownerInfo != null) {
                ownerInfo.put("concernStatus", concern);
            }
            m.put("owner", ownerInfo);
            m.put("ownerConcernStatus", concern);
            // the latest comments, newest first, as the feed rows show them
            List<Map<String, Object>> latest = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0 && latest.size() < 3; i--) {
                Comment c = comments.get(i);
                User author = store.users.get(c.userid);
                Map<String, Object> cm = new LinkedHashMap<>();
                cm.put("guid", c.guid);
                cm.put("replycontent", c.content);
                cm.put("avater", author == null ? "" : author.avatar);
                latest.add(cm);
            }
            m.put("comments", latest);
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

    /** Feedback sent from the settings: the text and the photo paths as the app sent them. */
    public static class Suggestion {
        public String userid;
        public String content;
        public String[] photos;
        public String createtime;
    }

    /** A VIP order: goodstype 1 month, 2 quarter, 3 year; paytype "wx" or "alipay"; createtime in ms. */
    public static class Order {
        public String guid;
        public String userid;
        public int goodstype;
        public String paytype;
        public long createtime;
        public boolean paid;
    }

    /** A question video on the interaction wall (the app's StrangerPostModel) and its replies. */
    public static class Question {
        public String guid;
        public String userid;
        public String subject = "";
        public String question = "";
        public int tagtype;
        public String cover = "";
        public String videourl = "";
        /** In ms, as the app's date helpers read it. */
        public String createtime;
        public int playSum;
        /** 1: closed, it takes no more replies and leaves the wall. */
        public int commentstatus;
        public boolean deleted;
        public final List<Answer> replies = new ArrayList<>();
    }

    /** A video reply to a question (the app's ReplyStrangerModel); its guid is also the relation id. */
    public static class Answer {
        public String guid;
        public String userid;
        public Question question;
        public String cover = "";
        public String videourl = "";
        /** In ms. */
        public String createtime;
        public int playSum;
        /** The asker has watched it (it can no longer be recalled). */
        public boolean readed;
        public boolean recalled;
        /** The asker has unlocked the two profiles to each other. */
        public boolean unlocked;
    }

    /** A user's match filter: gender 0 any, 2 male, 1 female (the filter screen's codes); tagtype 0 any; channel null for none. */
    public static class Filter {
        public int gender;
        public int tagtype;
        public String channel;
    }

    /** A cloud one partner sent the other; collected once the receiver taps it. */
    public static class Cloud {
        public String from;
        public String to;
        public int msgtype;
        public long createtime;
        public boolean collected;
    }

    /** A "miss you" note from one partner to the other (times in ms); reply is the video topic answering it. */
    public static class Miss {
        public String guid;
        public String userid;
        public String loverid;
        public String content;
        public long createtime;
        public String reply;
        public long replytime;
        /** Users who removed the note from their own diary. */
        public final Set<String> hiddenBy = new HashSet<>();
    }

    /** An album of the older version: its photos (newest last), the users it is shared with, and who hid it. */
    public static class Album {
        public String guid;
        public String userid;
        public String albumname = "";
        public String albumcover = "";
        public String createtime;
        public boolean deleted;
        public final List<Photo> photos = new ArrayList<>();
        public final Set<String> shared = new LinkedHashSet<>();
        /** user -> the password (as the app sends it, MD5) they hid the album behind. */
        public final Map<String, String> hiddenBy = new LinkedHashMap<>();
    }

    /** A photo in an album; its guid is numeric, as the album screens parse it. */
    public static class Photo {
        public String guid;
        public String albumid;
        public String userid;
        public String photourl;
        public String latitude = "";
        public String longitude = "";
        public String province = "";
        public String city = "";
        public String citycode = "";
        public String district = "";
        public String street = "";
        /** When it was taken, in ms. */
        public String phototime;
        public String photocontent = "";
        public int textsize;
        public int texttype;
        public boolean deleted;
        public final List<PhotoComment> comments = new ArrayList<>();
    }

    /** A comment on a photo, or a reply (replyid names the comment answered). */
    public static class PhotoComment {
        public String guid;
        public String userid;
        public String replyid = "";
        public String replyuserid = "";
        public String content;
        public String time;
        /** Where the commenter was. */
        public String city = "";
        public String district = "";
    }

    /** A message of the older version from one user to another, e.g. an album invitation. */
    public static class Message {
        public String guid;
        public String from;
        public String to;
        public String content;
        public String albumid = "";
        public long time;
        /** Users who deleted the message from their side of the conversation. */
        public final Set<String> deletedBy = new HashSet<>();
        /** 0 a plain message, 1 a couple invitation, 2 an application to join circleid. */
        public int mestype;
        public String circleid = "";
        /** What the receiver did with an invitation or application: 0 nothing yet, 1 agreed, 2 refused. */
        public int operationtype;
        /** The receiver has opened the conversation since it arrived. */
        public boolean read;
    }

    /** A circle of the older version: its owner and its members (owner not included). */
    public static class Circle {
        public String guid;
        public String userid;
        public String circlename;
        public String createtime;
        public final Set<String> members = new LinkedHashSet<>();
    }

    /** A push the server sent to a device: the notification's title and text, and the app's extras. */
    public static class Push {
        public String title;
        public String text;
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    /** A set that keeps when (ms) each member was last added, e.g. a topic's likers. */
    public static class TimedSet extends LinkedHashSet<String> {
        public final Map<String, String> addedAt = new HashMap<>();

        @Override
        public boolean add(String member) {
            if (!super.add(member)) {
                return false;
            }
            addedAt.put(member, now());
            return true;
        }
    }

    /** Background music offered to publishers (the app's BgmDetModel.Item); its file is served at /bgm/guid. */
    public static class Music {
        public long guid;
        public String sname;
        public String singer;
        /** The mood list it is in: history, complacent, happiness, happy, hope, sadness or calmness. */
        public String style;
        public long createtime;
        public byte[] data;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    /** userid -> the users they follow, each with when they followed. */
    public final Map<String, TimedSet> following = new LinkedHashMap<>();
    /** userid -> the users they have blocked. */
    public final Map<String, Set<String>> blacklist = new LinkedHashMap<>();
    public final List<Suggestion> suggestions = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** phone -> the SMS code last sent to it (what the user reads on the phone). */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** "loginType:thirdId" (1 QQ, 2 WeChat) -> the userid the identity signs in as. */
    public final Map<String, String> thirdLogins = new LinkedHashMap<>();
    /** Object storage (OSS): "/bucket/key" -> the stored bytes. */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    public final Map<String, Question> questions = new LinkedHashMap<>();
    /** userid -> their match filter. */
    public final Map<String, Filter> filters = new LinkedHashMap<>();
    public final List<Cloud> clouds = new ArrayList<>();
    public final Map<String, Miss> misses = new LinkedHashMap<>();
    /** userid -> the pushes sent to the user's device and not yet received. */
    public final Map<String, List<Push>> pushes = new LinkedHashMap<>();
    public final List<Music> music = new ArrayList<>();
    /** Tag names users created for topics (topics' own tag fields name the rest). */
    public final Set<String> tags = new LinkedHashSet<>();
    public final Map<String, Album> albums = new LinkedHashMap<>();
    /** Every photo ever added, by guid (deleted ones stay, marked), so guids stay unique numbers. */
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** phone -> the users who invited it to the app by SMS. */
    public final Map<String, Set<String>> smsInvites = new LinkedHashMap<>();
    public final Map<String, Circle> circles = new LinkedHashMap<>();
    private int nextUser = 10001;
    private int nextId = 1;

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** The time now in ms, the form the app reads every time in. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    public boolean follows(String userid, String other) {
        Set<String> s = following.get(userid);
        return s != null && s.contains(other);
    }

    public Set<String> followingOf(String userid) {
        return following.computeIfAbsent(userid, k -> new TimedSet());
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

    /** Adds a question video by user with the tag's type and question. */
    public Question addQuestion(User user, int tagtype, String question, String videourl, String cover) {
        Question q = new Question();
        q.guid = newId("q");
        q.userid = user.guid;
        q.tagtype = tagtype;
        q.question = question;
        q.videourl = videourl;
        q.cover = cover;
        q.createtime = String.valueOf(System.currentTimeMillis());
        questions.put(q.guid, q);
        return q;
    }

    /** Adds user's video reply to q. */
    public Answer addAnswer(User user, Question q, String videourl, String cover) {
        Answer a = new Answer();
        a.guid = newId("a");
        a.userid = user.guid;
        a.question = q;
        a.videourl = videourl;
        a.cover = cover;
        a.createtime = String.valueOf(System.currentTimeMillis());
        q.replies.add(a);
        return a;
    }

    /** Binds two users as a couple. */
    public void bind(User a, User b) {
        a.partner = b.guid;
        b.partner = a.guid;
        a.bindingstatus = 1;
        b.bindingstatus = 1;
        a.bindingdate = b.bindingdate = String.valueOf(System.currentTimeMillis());
        a.commemoration = b.commemoration = "";
    }

    /** Ends the couple that user is in. */
    public void unbind(User user) {
        User other = users.get(user.partner);
        for (User u : new User[]{user, other}) {
            if (u != null) {
                u.partner = null;
                u.bindingstatus = 0;
                u.bindingdate = "";
                u.commemoration = "";
            }
        }
    }

    /** Sends a push of pushType (naming vtopicid, may be "") to the user's device: from, titled by name, did what. */
    public void push(String userid, String pushType, String vtopicid, User from, String did) {
        Push p = new Push();
        p.title = from.nickname;
        p.text = from.nickname + did;
        p.extra.put("pushType", pushType);
        p.extra.put("KEY_PUSH", pushType);
        p.extra.put("vtopicid", vtopicid);
        pushes.computeIfAbsent(userid, k -> new ArrayList<>()).add(p);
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

    /** Adds a circle owned by owner. */
    public Circle addCircle(User owner, String name) {
        Circle c = new Circle();
        c.guid = newId("circle");
        c.userid = owner.guid;
        c.circlename = name;
        c.createtime = now();
        circles.put(c.guid, c);
        return c;
    }

    /** Adds a message from one user to another (mestype as Message's), sent now. */
    public Message addMessage(User from, User to, String content, int mestype) {
        Message m = new Message();
        m.guid = newId("msg");
        m.from = from.guid;
        m.to = to.guid;
        m.content = content;
        m.mestype = mestype;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** Adds an album owned by owner. */
    public Album addAlbum(User owner, String name) {
        Album a = new Album();
        a.guid = newId("album");
        a.userid = owner.guid;
        a.albumname = name;
        a.createtime = now();
        albums.put(a.guid, a);
        return a;
    }

    /** Adds a photo by user at url to album, taken at the place and time (ms) given. */
    public Photo addPhoto(Album album, User user, String url, String latitude, String longitude,
                          String province, String city, String street, long taken) {
        Photo p = new Photo();
        p.guid = String.valueOf(photos.size() + 1);
        p.albumid = album.guid;
        p.userid = user.guid;
        p.photourl = url;
        p.latitude = latitude;
        p.longitude = longitude;
        p.province = province;
        p.city = city;
        p.street = street;
        p.phototime = String.valueOf(taken);
        photos.put(p.guid, p);
        album.photos.add(p);
        return p;
    }

    /** Adds a piece of music with its file's bytes. */
    public Music addMusic(String sname, String singer, String style, byte[] data) {
        Music m = new Music();
        m.guid = music.size() + 1;
        m.sname = sname;
        m.singer = singer;
        m.style = style;
        m.createtime = System.currentTimeMillis();
        m.data = data;
        music.add(m);
        return m;
    }

    /** Adds an account; password is what the app sends (its MD5 of the typed password). */
    public User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.guid = String.valueOf(nextUser++);
        u.username = phone;
        u.password = password;
        u.nickname = nickname;
        u.registetime = now();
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
