// Part of the backend stand-in: interaction endpoints (question videos, replies, filter, clouds).
package backend;

class InteractionApi {

    static void register(BackendServer s) {
    }
}
