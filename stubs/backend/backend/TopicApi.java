// Part of the backend stand-in: square endpoints (feeds, topic detail, likes, comments, shares, reports, follows).
package backend;

class TopicApi {

    static void register(BackendServer s) {
    }
}
