// Part of the stand-in API server (see ApiServer): orders, payment and mailing addresses.
// Orders {order_id, uid, object_id, pay_price, sign_type, prepay_id, trade_state, create_time} are made
// unpaid (trade_state 3) and no payment ever reaches this server: only test code marks one paid
// (trade_state 1), and the next pay?action=query of a paid order makes its buyer a member. Addresses
// (seed/addresses.json) keep the app's field names; places (seed/places.json) are provinces with their
// city_list and each city's area_list.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

class OrderApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("activity", "orderPay", req -> orderPay(store, req));
        server.on("pay", "query", req -> query(store, req));
        server.on("places", "", req -> {
            JsonArray places = new JsonArray();
            for (JsonObject row : store.table("places")) places.add(row);
            return places;
        });
        server.on("mine", "address_update", req -> addressUpdate(store, req));
        server.on("mine", "address_get", req -> {
            long uid = ActivityApi.caller(store, req);
            JsonObject data = new JsonObject();
            data.add("addresses", Store.without(store.where("addresses", a -> a.get("uid").getAsLong() == uid), "uid"));
            return data;
        });
    }

    /** An unpaid order for a paid activity at its price; answers the prepay id for WeChat pay. */
    static JsonObject orderPay(Store store, Req req) throws ApiServer.ApiError {
        long uid = ActivityApi.caller(store, req);
        JsonObject act = ActivityApi.act(store, req.lng("object_id", 0));
        if (act.get("is_pay").getAsInt() == 0 || req.integer("order_type", 0) != 2) throw ActivityApi.error(400, "该活动无需购买");
        if (req.lng("pay_price", -1) != act.get("standard_price").getAsLong()) throw ActivityApi.error(400, "价格有误");
        if (ActivityApi.role(act, uid) > 0) throw ActivityApi.error(40403, "已购买该活动");
        if (Store.count(act, "members") >= act.get("max_man_num").getAsInt()) throw ActivityApi.error(40402, "活动名额已满");
        JsonObject order = new JsonObject();
        long id = store.nextId("orders", "order_id");
        order.addProperty("order_id", id);
        order.addProperty("uid", uid);
        order.add("object_id", act.get("activity_id"));
        order.addProperty("pay_price", req.lng("pay_price", 0));
        order.addProperty("sign_type", req.integer("sign_type", 2) == 3 ? 3 : 2);
        order.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("trade_state", 3);
        order.addProperty("create_time", System.currentTimeMillis());
        store.table("orders").add(order);
        List<JsonObject> classes = ActivityApi.classes(store, act.get("activity_id").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        data.add("prepay_id", order.get("prepay_id"));
        data.add("class_id", classes.isEmpty() ? null : classes.get(0).get("class_id"));
        return data;
    }

    /** The stored state of the caller's order; a paid one makes its buyer a member (once). */
    static JsonObject query(Store store, Req req) throws ApiServer.ApiError {
        long uid = ActivityApi.caller(store, req);
        JsonObject order = store.find("orders", "order_id", req.lng("order_id", 0));
        if (order == null || order.get("uid").getAsLong() != uid) throw ActivityApi.error(404, "订单不存在");
        JsonObject act = ActivityApi.act(store, order.get("object_id").getAsLong());
        boolean paid = order.get("trade_state").getAsInt() == 1;
        if (paid && ActivityApi.role(act, uid) == 0) ActivityApi.join(store, act, uid, order.get("sign_type").getAsInt());
        List<JsonObject> classes = ActivityApi.classes(store, act.get("activity_id").getAsLong());
        JsonObject data = new JsonObject();
        data.add("trade_state", order.get("trade_state"));
        data.addProperty("trade_state_desc", paid ? "支付成功" : "未支付");
        data.addProperty("invite_url", "http://h5.example/act/?id=" + act.get("activity_id").getAsLong() + "&from=" + uid);
        if (paid && !classes.isEmpty() && classes.get(0).has("qr_url")) data.add("qr_url", classes.get(0).get("qr_url"));
        return data;
    }

    /** Creates (id 0) or edits one of the caller's addresses; a default one makes the others not default. */
    static JsonObject addressUpdate(Store store, Req req) throws ApiServer.ApiError {
        long uid = ActivityApi.caller(store, req);
        if (req.str("name").isEmpty() || !req.str("mobile").matches("1\\d{10}") || req.str("address").isEmpty()) {
            throw ActivityApi.error(400, "请填写完整的收货信息");
        }
        JsonObject row = store.find("addresses", "id", req.lng("id", 0));
        if (req.lng("id", 0) == 0) {
            row = new JsonObject();
            row.addProperty("id", store.nextId("addresses", "id"));
            row.addProperty("uid", uid);
            store.table("addresses").add(row);
        } else if (row == null || row.get("uid").getAsLong() != uid) {
            throw ActivityApi.error(404, "地址不存在");
        }
        int isDefault = req.integer("is_default", 0);
        if (isDefault == 1) {
            for (JsonObject other : store.where("addresses", a -> a.get("uid").getAsLong() == uid)) other.addProperty("defaultFlag", 0);
        }
        for (String key : new String[]{"name", "mobile", "address", "country_name", "city_name", "area_name"}) row.addProperty(key, req.str(key));
        for (String key : new String[]{"country_code", "city_code", "area_code"}) row.addProperty(key, req.integer(key, 0));
        row.addProperty("defaultFlag", isDefault);
        JsonObject data = new JsonObject();
        data.add("id", row.get("id"));
        return data;
    }
}
