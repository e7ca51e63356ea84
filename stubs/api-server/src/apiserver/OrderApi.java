// Part of the stand-in API server (see ApiServer): orders, payment and mailing addresses (issue A).
package apiserver;

class OrderApi {
    static void register(ApiServer server) {
        Store store = server.store;
    }
}
