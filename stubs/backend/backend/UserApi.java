// Part of the backend stand-in: profile endpoints (profiles, follow lists, blocking, account security, feedback).
package backend;

class UserApi {

    static void register(BackendServer s) {
    }
}
