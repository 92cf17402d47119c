// Part of the backend stand-in: the server's state, kept in memory for one run.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
        public int usertype = 7;
        public String expirydate = "";
        public String token;
        public String deviceToken;
        public int bindingstatus;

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

    public final Map<String, User> users = new LinkedHashMap<>();
    private int nextUser = 10001;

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
