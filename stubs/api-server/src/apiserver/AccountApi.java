// Part of the stand-in API server (see ApiServer): account: phone and WeChat login, profile, rules, help, feedback.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

class AccountApi {
    /** Codes one phone may be sent before the SMS gateway refuses (code 21). */
    static final int MAX_SMS = 5;
    static final Random RANDOM = new Random();

    static void register(ApiServer server) {
        Store store = server.store;
        server.on("mine", "sendmsg", req -> sendmsg(store, req));
        server.on("mine", "validatemsg", req -> validatemsg(store, req));
        // The app reads wxlogin's whole body as a Userinfo: it must go out without the envelope.
        server.onBare("mine", "wxlogin", req -> wxlogin(store, req));
        server.on("mine", "updateprofile", req -> updateprofile(store, req));
        server.on("mine", "getrule", req -> getrule(store, req));
        server.on("mine", "add_rule", req -> addRule(store, req));
    }

    /** A new 4-digit code for the phone, kept in table "sms"; the SMS gateway's part is the log line. */
    static JsonObject sendmsg(Store store, Req req) throws ApiServer.ApiError {
        String phone = req.str("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiError(20, "手机号格式不正确");
        JsonObject sms = smsOf(store, phone);
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("sent", 0);
            store.table("sms").add(sms);
        }
        if (sms.get("sent").getAsInt() >= MAX_SMS) throw new ApiServer.ApiError(21, "超过最大发送次数");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        sms.addProperty("code", code);
        sms.addProperty("sent", sms.get("sent").getAsInt() + 1);
        ApiServer.LOG.info("SMS to " + phone + ": 验证码 " + code);
        return null;
    }

    static JsonObject smsOf(Store store, String phone) {
        List<JsonObject> rows = store.where("sms", s -> s.get("phone").getAsString().equals(phone));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static JsonObject userByField(Store store, String key, String value) {
        List<JsonObject> rows = store.where("users", u -> u.has(key) && u.get(key).getAsString().equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The code sent to the phone logs in the phone's user (a new one for a new phone), or binds the phone to binduid. */
    static JsonObject validatemsg(Store store, Req req) throws ApiServer.ApiError {
        String phone = req.str("phone");
        JsonObject sms = smsOf(store, phone);
        if (sms == null || !sms.has("code") || !sms.get("code").getAsString().equals(req.str("code"))) {
            throw new ApiServer.ApiError(22, "验证码错误");
        }
        JsonObject user = userByField(store, "phone", phone);
        if (req.integer("bindflag", 0) == 1) {
            JsonObject wxUser = store.user(req.lng("binduid", 0));
            if (wxUser == null) throw new ApiServer.ApiError(23, "账号不存在");
            if (user != null && user != wxUser) throw new ApiServer.ApiError(24, "该手机号已绑定其他账号");
            wxUser.addProperty("phone", phone);
            user = wxUser;
        } else if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", store.nextId("users", "uid"));
            user.addProperty("name", "用户" + phone.substring(7));
            user.addProperty("headimgurl", "");
            user.addProperty("phone", phone);
            user.addProperty("sex", 0);
            user.addProperty("qrUrl", "");
            user.addProperty("source", "phone");
            user.addProperty("role", 0);
            user.addProperty("grade", 1);
            user.add("user_func", new JsonArray());
            store.table("users").add(user);
        }
        sms.remove("code");
        sms.addProperty("sent", 0);
        JsonObject data = new JsonObject();
        data.add("userinfo", store.userInfo(user.get("uid").getAsLong()));
        return data;
    }

    /**
     * The WeChat code names the WeChat account (the stand-in's exchange with WeChat): its user, or a new
     * one without a phone. The app reads this reply's whole body as a Userinfo with errcode / errmsg.
     */
    static JsonObject wxlogin(Store store, Req req) {
        String code = req.str("code");
        JsonObject reply = new JsonObject();
        if (code.isEmpty()) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
            return reply;
        }
        JsonObject user = userByField(store, "wx_code", code);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", store.nextId("users", "uid"));
            user.addProperty("name", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
            user.addProperty("headimgurl", "");
            user.addProperty("phone", "");
            user.addProperty("sex", 0);
            user.addProperty("qrUrl", "");
            user.addProperty("source", "wx");
            user.addProperty("role", 0);
            user.addProperty("grade", 1);
            user.add("user_func", new JsonArray());
            user.addProperty("wx_code", code);
            store.table("users").add(user);
        }
        reply = store.userInfo(user.get("uid").getAsLong());
        reply.addProperty("errcode", 0);
        reply.addProperty("errmsg", "ok");
        return reply;
    }

    /** Code 1: the name is another user's. */
    static JsonObject updateprofile(Store store, Req req) throws ApiServer.ApiError {
        JsonObject user = store.user(req.uid());
        if (user == null) throw new ApiServer.ApiError(2, "请先登录");
        String name = req.str("name");
        if (store.where("users", u -> u != user && u.get("name").getAsString().equals(name)).size() > 0) {
            throw new ApiServer.ApiError(1, "昵称已被使用");
        }
        user.addProperty("name", name);
        user.addProperty("headimgurl", req.str("headimgurl"));
        user.addProperty("sex", req.integer("sex", 0));
        user.addProperty("qrUrl", req.str("qrurl"));
        return null;
    }

    /** Rules of a type: 0 user agreement, 1 privacy, 2 feedback, 3 help topics. */
    static JsonObject getrule(Store store, Req req) {
        int type = req.integer("type", 0);
        JsonObject data = new JsonObject();
        data.add("messages", Store.without(store.where("rules", r -> r.get("type").getAsInt() == type), "type"));
        return data;
    }

    /** Feedback or a report (type 2) with its pictures img1, img2 ... kept in table "rules". */
    static JsonObject addRule(Store store, Req req) throws ApiServer.ApiError {
        if (req.integer("type", 0) != 2 || !req.has("content")) throw new ApiServer.ApiError(3, "内容不能为空");
        JsonArray imgs = new JsonArray();
        for (int i = 1; req.params.has("img" + i); i++) {
            if (req.has("img" + i)) imgs.add(req.str("img" + i));
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("id", store.nextId("rules", "id"));
        rule.addProperty("type", 2);
        rule.addProperty("uid", req.uid());
        rule.addProperty("content", req.str("content"));
        rule.addProperty("phone", req.str("phone"));
        rule.add("imgs", imgs);
        rule.addProperty("create_time", System.currentTimeMillis());
        store.table("rules").add(rule);
        return null;
    }
}
