// Part of the backend stand-in: couple diary endpoints (binding, dates, diary videos, reminders, notes).
package backend;

class DiaryApi {

    static void register(BackendServer s) {
    }
}
