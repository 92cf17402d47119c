// Part of the backend stand-in: the older version's album endpoints.
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Albums are seen by their owner and the users they are shared with. Photos are grouped for the
 * album screens by place, then by uploader and day, newest first. A user may hide an album behind a
 * password of their own; the same password shows it again.
 */
class AlbumApi {

    static final int NO_ALBUM = 18001;
    static final int NOT_ALLOWED = 18002;
    static final int NO_PHOTO = 18003;
    static final int ALREADY_SHARED = 18004;
    static final int NO_COMMENT = 18005;
    static final int NOT_UPLOADED = 18006;
    static final int EMPTY_TEXT = 18007;
    static final int WRONG_SECRET = 18009;

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("/album/detail", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, false);
            if (denied != null) {
                return denied;
            }
            Map<String, Map<String, Object>> places = new LinkedHashMap<>();
            for (Store.Photo p : newestFirst(a)) {
                Map<String, Object> place = places.computeIfAbsent(p.province + "|" + p.city + "|" + p.street, k -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("province", p.province);
                    m.put("city", p.city);
                    m.put("street", p.street);
                    m.put("groups", new LinkedHashMap<String, Map<String, Object>>());
                    return m;
                });
                @SuppressWarnings("unchecked")
                Map<String, Map<String, Object>> groups = (Map<String, Map<String, Object>>) place.get("groups");
                String day = new SimpleDateFormat("yyyyMMdd").format(new Date(Long.parseLong(p.phototime)));
                Map<String, Object> group = groups.computeIfAbsent(p.userid + "|" + day, k -> {
                    Map<String, Object> m = user(st.users.get(p.userid));
                    m.put("userid", p.userid);
                    m.put("phototime", p.phototime);
                    m.put("photoGroup", new ArrayList<>());
                    return m;
                });
                @SuppressWarnings("unchecked")
                List<Object> photos = (List<Object>) group.get("photoGroup");
                photos.add(photo(st, p));
            }
            List<Object> locationGroup = new ArrayList<>();
            for (Map<String, Object> place : places.values()) {
                place.put("usertimeGroup", new ArrayList<>(((Map<?, ?>) place.remove("groups")).values()));
                locationGroup.add(place);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("locationGroup", locationGroup);
            m.put("sharedUsers", sharedUsers(st, a));
            return ok(m);
        });
        s.on("/album/update", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, true);
            if (denied != null) {
                return denied;
            }
            if (c.get("albumname").trim().isEmpty()) {
                return error(EMPTY_TEXT, "album name is empty");
            }
            a.albumname = c.get("albumname").trim();
            if (!c.get("albumcover").isEmpty()) {
                a.albumcover = c.get("albumcover");
            }
            return ok(new LinkedHashMap<>());
        });
        s.on("/album/delete", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, true);
            if (denied != null) {
                return denied;
            }
            a.deleted = true;
            return ok(new LinkedHashMap<>());
        });
        s.on("/album/cover", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, true);
            if (denied != null) {
                return denied;
            }
            for (Store.Photo p : a.photos) {
                if (!p.deleted && p.photourl.equals(c.get("albumcover"))) {
                    a.albumcover = p.photourl;
                    return ok(new LinkedHashMap<>());
                }
            }
            return error(NO_PHOTO, "the cover is not a photo of this album");
        });
        s.on("/album/share", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, true);
            if (denied != null) {
                return denied;
            }
            Store.User invitee = st.byPhone(c.get("contact"));
            if (invitee == null) {
                return error(SsoApi.NO_SUCH_USER, "user does not exist");
            }
            if (invitee.guid.equals(a.userid) || !a.shared.add(invitee.guid)) {
                return error(ALREADY_SHARED, "the user already manages this album");
            }
            Store.Message msg = new Store.Message();
            msg.guid = st.newId("msg");
            msg.from = c.user.guid;
            msg.to = invitee.guid;
            msg.content = c.user.nickname + " invited you to manage the album \"" + a.albumname + "\"";
            msg.albumid = a.guid;
            msg.time = System.currentTimeMillis();
            st.messages.add(msg);
            return ok(new LinkedHashMap<>());
        });
        s.on("/album/shared/remove", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, false);
            if (denied != null) {
                return denied;
            }
            String[] ids = c.get("removedids").split(",");
            for (String id : ids) {
                // the owner removes anyone; a shared user only leaves
                if (!a.shared.contains(id) || !(c.user.guid.equals(a.userid) || c.user.guid.equals(id))) {
                    return error(NOT_ALLOWED, "cannot remove " + id);
                }
            }
            for (String id : ids) {
                a.shared.remove(id);
                a.hiddenBy.remove(id);
            }
            return ok(new LinkedHashMap<>());
        });
        s.on("/album/hidden", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, false);
            if (denied != null) {
                return denied;
            }
            if (c.get("secret").isEmpty()) {
                return error(WRONG_SECRET, "no password");
            }
            if (c.getInt("albumtype", 0) == 2) {
                a.hiddenBy.put(c.user.guid, c.get("secret"));
                return ok(new LinkedHashMap<>());
            }
            if (!c.get("secret").equals(a.hiddenBy.get(c.user.guid))) {
                return error(WRONG_SECRET, "wrong hidden album password");
            }
            a.hiddenBy.remove(c.user.guid);
            return ok(new LinkedHashMap<>());
        });
        s.on("/album/secret/check", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<String> unlocked = new ArrayList<>();
            for (Store.Album a : st.albums.values()) {
                if (!a.deleted && c.get("secret").equals(a.hiddenBy.get(c.user.guid))) {
                    unlocked.add(a.guid);
                }
            }
            return unlocked.isEmpty() ? error(WRONG_SECRET, "wrong hidden album password") : ok(unlocked);
        });
        s.on("/album/photo/upload", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, false);
            if (denied != null) {
                return denied;
            }
            HttpUrl url = HttpUrl.parse(c.get("photourl"));
            if (url == null || !st.objects.containsKey(url.encodedPath())) {
                return error(NOT_UPLOADED, "no such uploaded picture");
            }
            Store.Photo p = st.addPhoto(a, c.user, c.get("photourl"), c.get("latitude"), c.get("longitude"),
                    c.get("province"), c.get("city"), c.get("street"), Long.parseLong(c.get("phototime")));
            p.citycode = c.get("citycode");
            p.district = c.get("district");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("guid", p.guid);
            return ok(m);
        });
        s.on("/album/photo/delete", c -> {
            Store.Album a = st.albums.get(c.get("albumid"));
            BackendServer.Reply denied = check(c, a, false);
            if (denied != null) {
                return denied;
            }
            List<Store.Photo> doomed = new ArrayList<>();
            for (Object id : JSON.parseArray(c.get("photoids"))) {
                Store.Photo p = st.photos.get(String.valueOf(id));
                if (p == null || p.deleted || !p.albumid.equals(a.guid)) {
                    return error(NO_PHOTO, "no such photo " + id);
                }
                if (!c.user.guid.equals(p.userid) && !c.user.guid.equals(a.userid)) {
                    return error(NOT_ALLOWED, "not your photo");
                }
                doomed.add(p);
            }
            for (Store.Photo p : doomed) {
                p.deleted = true;
                if (p.photourl.equals(a.albumcover)) {
                    a.albumcover = "";
                }
            }
            return ok(new LinkedHashMap<>());
        });
        s.on("/album/photo/detail", c -> {
            Store.Photo p = st.photos.get(c.get("photoid"));
            BackendServer.Reply denied = checkPhoto(st, c, p);
            if (denied != null) {
                return denied;
            }
            List<Object> comments = new ArrayList<>();
            for (Store.PhotoComment pc : p.comments) {
                Map<String, Object> m = user(st.users.get(pc.userid));
                m.put("guid", pc.guid);
                m.put("userid", pc.userid);
                m.put("photoid", p.guid);
                m.put("replycontent", pc.content);
                m.put("replytime", pc.time);
                m.put("city", pc.city);
                m.put("district", pc.district);
                m.put("replyid", pc.replyid);
                m.put("replyuserid", pc.replyuserid);
                m.put("replytype", pc.replyid.isEmpty() ? "0" : "1");
                Store.User answered = st.users.get(pc.replyuserid);
                m.put("replyUsername", answered == null ? "" : answered.username);
                m.put("replyNickname", answered == null ? "" : answered.nickname);
                m.put("replyAvatar", answered == null ? "" : answered.avatar);
                comments.add(m);
            }
            Store.Album a = st.albums.get(p.albumid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("photoInfo", photo(st, p));
            m.put("commentInfo", comments);
            m.put("editor", shared(st.users.get(p.userid)));
            m.put("owner", shared(st.users.get(a.userid)));
            return ok(m);
        });
        s.on("/album/photo/update", c -> {
            Store.Photo p = st.photos.get(c.get("photoid"));
            BackendServer.Reply denied = checkPhoto(st, c, p);
            if (denied != null) {
                return denied;
            }
            if (!c.user.guid.equals(p.userid) && !c.user.guid.equals(st.albums.get(p.albumid).userid)) {
                return error(NOT_ALLOWED, "not your photo");
            }
            if (c.get("photocontent").trim().isEmpty()) {
                return error(EMPTY_TEXT, "no description");
            }
            p.photocontent = c.get("photocontent");
            p.textsize = c.getInt("textsize", 0);
            p.texttype = c.getInt("texttype", 0);
            return ok(new LinkedHashMap<>());
        });
        s.on("/comment/add", c -> {
            Store.Photo p = st.photos.get(c.get("photoid"));
            BackendServer.Reply denied = checkPhoto(st, c, p);
            if (denied != null) {
                return denied;
            }
            if (c.get("replycontent").trim().isEmpty()) {
                return error(EMPTY_TEXT, "no comment");
            }
            Store.PhotoComment pc = new Store.PhotoComment();
            if (c.getInt("replytype", 0) == 1) {
                Store.PhotoComment answered = comment(p, c.get("replyid"));
                if (answered == null) {
                    return error(NO_COMMENT, "no such comment");
                }
                pc.replyid = answered.guid;
                pc.replyuserid = answered.userid;
            }
            pc.guid = st.newId("pc");
            pc.userid = c.user.guid;
            pc.content = c.get("replycontent");
            pc.city = c.get("city");
            pc.district = c.get("district");
            pc.time = String.valueOf(System.currentTimeMillis());
            p.comments.add(pc);
            return ok(new LinkedHashMap<>());
        });
        s.on("/comment/delete", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            for (Store.Photo p : st.photos.values()) {
                Store.PhotoComment pc = comment(p, c.get("commentid"));
                if (pc == null) {
                    continue;
                }
                // the author, the photo's uploader or the album's owner may remove a comment
                if (!c.user.guid.equals(pc.userid) && !c.user.guid.equals(p.userid)
                        && !c.user.guid.equals(st.albums.get(p.albumid).userid)) {
                    return error(NOT_ALLOWED, "not your comment");
                }
                p.comments.remove(pc);
                return ok(new LinkedHashMap<>());
            }
            return error(NO_COMMENT, "no such comment");
        });
        s.on("/user/cachetype/update", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            int type = c.getInt("photoCacheStatus", -1);
            if (type < 0 || type > 3) {
                return error(NOT_ALLOWED, "no such cache type");
            }
            c.user.cachetype = type;
            return ok(new LinkedHashMap<>());
        });
        s.on("/message/list", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.User other = st.users.get(c.get("useridto"));
            List<Object> messages = new ArrayList<>();
            Store.Circle circle = null;
            for (Store.Message msg : st.messages) {
                if (other != null && !msg.deletedBy.contains(c.user.guid)
                        && (msg.from.equals(c.user.guid) && msg.to.equals(other.guid)
                        || msg.from.equals(other.guid) && msg.to.equals(c.user.guid))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("guid", msg.guid);
                    m.put("useridfrom", msg.from);
                    m.put("useridto", msg.to);
                    m.put("senderid", msg.from);
                    m.put("mescontent", msg.content);
                    m.put("mestime", String.valueOf(msg.time));
                    m.put("albumid", msg.albumid);
                    m.put("mestype", msg.mestype);
                    m.put("operationtype", msg.operationtype);
                    m.put("messtatus", msg.read || msg.from.equals(c.user.guid) ? 1 : 0);
                    messages.add(m);
                    // the receiver has now seen it; circle messages name their circle
                    msg.read |= msg.to.equals(c.user.guid);
                    circle = st.circles.getOrDefault(msg.circleid, circle);
                }
            }
            int size = Math.max(1, c.getInt("size", 20));
            int from = Math.min(messages.size(), (Math.max(1, c.getInt("pagenum", 1)) - 1) * size);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("messages", messages.subList(from, Math.min(messages.size(), from + size)));
            m.put("userfrom", other == null ? null : other.info());
            m.put("circle", circle == null ? null : LegacyApi.circle(st, circle));
            return ok(m);
        });
        s.on("/message/delete", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            for (Store.Message msg : st.messages) {
                if (msg.guid.equals(c.get("messageid")) && (msg.from.equals(c.user.guid) || msg.to.equals(c.user.guid))) {
                    msg.deletedBy.add(c.user.guid);
                    return ok(new LinkedHashMap<>());
                }
            }
            return error(NOT_ALLOWED, "no such message");
        });
    }

    /** Null when the caller may use album a (ownerOnly: only its owner may), else the error reply. */
    private static BackendServer.Reply check(BackendServer.Call c, Store.Album a, boolean ownerOnly) {
        if (c.user == null) {
            return error(SsoApi.TOKEN_ERR, "token invalid");
        }
        if (a == null || a.deleted) {
            return error(NO_ALBUM, "no such album");
        }
        boolean owner = c.user.guid.equals(a.userid);
        if (ownerOnly ? !owner : !owner && !a.shared.contains(c.user.guid)) {
            return error(NOT_ALLOWED, "not your album");
        }
        return null;
    }

    private static BackendServer.Reply checkPhoto(Store st, BackendServer.Call c, Store.Photo p) {
        if (p == null || p.deleted) {
            return c.user == null ? error(SsoApi.TOKEN_ERR, "token invalid") : error(NO_PHOTO, "no such photo");
        }
        return check(c, st.albums.get(p.albumid), false);
    }

    private static List<Store.Photo> newestFirst(Store.Album a) {
        List<Store.Photo> out = new ArrayList<>();
        for (Store.Photo p : a.photos) {
            if (!p.deleted) {
                out.add(p);
            }
        }
        out.sort((x, y) -> Long.compare(Long.parseLong(y.phototime), Long.parseLong(x.phototime)));
        return out;
    }

    private static Store.PhotoComment comment(Store.Photo p, String guid) {
        for (Store.PhotoComment pc : p.comments) {
            if (pc.guid.equals(guid)) {
                return pc;
            }
        }
        return null;
    }

    /** The user's name and picture, as the album replies carry them. */
    private static Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", u == null ? "" : u.username);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avatar", u == null ? "" : u.avatar);
        return m;
    }

    /** The user as the app's AlbumSharedInfo reads it. */
    private static Map<String, Object> shared(Store.User u) {
        Map<String, Object> m = user(u);
        m.put("guid", u == null ? "" : u.guid);
        return m;
    }

    private static List<Object> sharedUsers(Store st, Store.Album a) {
        List<Object> out = new ArrayList<>();
        for (String id : a.shared) {
            out.add(shared(st.users.get(id)));
        }
        return out;
    }

    /** The photo as the app's AlbumPhotoInfo reads it. */
    private static Map<String, Object> photo(Store st, Store.Photo p) {
        Store.User u = st.users.get(p.userid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", p.guid);
        m.put("userid", p.userid);
        m.put("albumid", p.albumid);
        m.put("photourl", p.photourl);
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("province", p.province);
        m.put("city", p.city);
        m.put("cityCode", p.citycode);
        m.put("district", p.district);
        m.put("street", p.street);
        m.put("phototime", p.phototime);
        m.put("photocontent", p.photocontent);
        m.put("textsize", p.textsize);
        m.put("texttype", p.texttype);
        m.put("createName", u == null ? "" : u.nickname);
        m.put("createPhoto", u == null ? "" : u.avatar);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("userName", u == null ? "" : u.username);
        m.put("userAvtar", u == null ? "" : u.avatar);
        return m;
    }
}
