// Part of the backend stand-in: publish endpoints (music, tags, posting topics).
package backend;

class PublishApi {

    static void register(BackendServer s) {
    }
}
