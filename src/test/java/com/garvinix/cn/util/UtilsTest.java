/*
 * Unit tests of the request helpers in Utils and of the reply handling in BaseCallback, run under
 * Robolectric so that a real Context is available. The first test builds a URL the way calls do:
 * base part, endpoint, common parameters and then the encoded query. It then parses that URL back
 * with Uri. The second test feeds hand-made OkHttp replies and one failure to a single callback
 * and records which hook each one reaches.
 */
package com.garvinix.cn.util;

import android.content.Context;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The request URL every call builds, and the reply envelope every callback reads. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void requestUrlCarriesBaseCommonParamsAndEncodedQuery() {
        Context context = ApplicationProvider.getApplicationContext();
        Utils utils = Utils.getInstance();
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("action", "search");
        map.put("user_name", "张 三&x=1");
        map.put("start_pos", 10L);
        String url = utils.getApiCommonPart() + "home" + utils.getApiCommonParams(context) + utils.getQueryStr(map);

        Uri uri = Uri.parse(url);
        assertEquals("localhost", uri.getHost());
        assertEquals("/home", uri.getPath());
        // uid is -1 because this test logs no user in.
        assertEquals("-1", uri.getQueryParameter("uid"));
        assertFalse(uri.getQueryParameter("cuid").isEmpty());
        assertEquals(uri.getQueryParameter("cuid"), utils.getCuid());
        assertEquals("search", uri.getQueryParameter("action"));
        // A space, & and = in a value come back unchanged, so getQueryStr must encode values
        // rather than paste them in.
        assertEquals("张 三&x=1", uri.getQueryParameter("user_name"));
        // A Long value is written as its decimal digits.
        assertEquals("10", uri.getQueryParameter("start_pos"));
        // An empty map adds nothing to the URL, not even a separator.
        assertEquals("", utils.getQueryStr(new LinkedHashMap<>()));
    }

    @Test
    public void callbackSplitsHttpBusinessAndSuccessReplies() {
        List<String> seen = new ArrayList<>();
        BaseCallback callback = new BaseCallback(ApplicationProvider.getApplicationContext()) {
            @Override
            public void onHttpFail(int httpCode, Exception e) {
                seen.add("http " + httpCode);
            }

            @Override
            public void onHttpSucc(String result) {
                seen.add("succ " + result);
            }

            @Override
            public void onBusinessFail(int code, String message, Exception e) {
                seen.add("business " + code + " " + message);
            }
        };
        // The Call argument is null, so these paths must not read it. Code 0 reaches onHttpSucc
        // with the whole body text, not only its data part.
        callback.onResponse(null, reply(200, "{\"code\":0,\"message\":\"ok\",\"data\":{}}"));
        // A non-zero business code reaches onBusinessFail with that code and the reply's message.
        callback.onResponse(null, reply(200, "{\"code\":21,\"message\":\"limit\"}"));
        // HTTP 500 is passed to onHttpFail as is, while a 200 with an unparsable body and a
        // transport failure both report -1.
        callback.onResponse(null, reply(500, "{}"));
        callback.onResponse(null, reply(200, "not json"));
        callback.onFailure(null, new IOException("refused"));

        // The list order matches the call order, so each hook runs before onResponse or onFailure
        // returns.
        assertEquals(List.of("succ {\"code\":0,\"message\":\"ok\",\"data\":{}}", "business 21 limit",
                "http 500", "http -1", "http -1"), seen);
    }

    private static Response reply(int code, String body) {
        // OkHttp's Response.Builder refuses to build without a request, a protocol and a message,
        // hence the placeholder URL and the "m" message.
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }
}
