// Part of the stand-in API server (see ApiServer): account: phone and WeChat login, profile, rules, help, feedback (issue U).
package apiserver;

class AccountApi {
    static void register(ApiServer server) {
        Store store = server.store;
    }
}
