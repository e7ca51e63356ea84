// Part of the stand-in API server (see ApiServer): social: follows, comments, search, user pages, lists, message centre (issue C).
package apiserver;

class SocialApi {
    static void register(ApiServer server) {
        Store store = server.store;
    }
}
