// Part of the backend stand-in: endpoints of the older screens (contacts, older account screens, messages, circles, older topics).
package backend;

class LegacyApi {

    static void register(BackendServer s) {
    }
}
