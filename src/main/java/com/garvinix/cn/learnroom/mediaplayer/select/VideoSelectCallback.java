/*
 * Handles the reply to a video-list request: parses the JSON, turns data.list into an ArrayList of
 * VideoSelectItem and posts it on the default EventBus as "event_room_videos" with the addFlag
 * given at construction. VideoSelectController uses that flag, 0 to replace its list and other
 * values to append. An IO failure or a non-200 status posts "event_room_neterr", and IO failures
 * are also reported through YoumenController. A reply whose code is not 0, or that has no list,
 * posts nothing.
 */
package com.garvinix.cn.learnroom.mediaplayer.select;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class VideoSelectCallback implements Callback {
    private Context mContext;
    /**
     * Passed through unchanged into the posted event.
     */
    private int addFlag;

    public VideoSelectCallback(Context context, int addFlag) {
        mContext = context;
        this.addFlag =  addFlag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any status but 200, other 2xx codes included, counts as a network error; the response is
        // closed because its body is never read.
        if (response.code() != 200) {
            EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
            response.close();
            return;
        }

        final ResponseBody body = response.body();
        // 解析
        Gson gson = new Gson();
        // string reads the whole body once, so the text is kept and parsed twice: into
        // BaseApiResult for the code, then as a tree to reach data.list.
        String jsonStr = body.string();
        LogUtils.i("VideoSelectCallback: " + jsonStr);
        BaseApiResult base = gson.fromJson(jsonStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();

        if (base.getCode() == 0) {
            JsonObject root = JsonParser.parseString(jsonStr).getAsJsonObject();
            JsonObject data = utils.getJsonObject(root, "data");
            // No event is posted here; the exception leaves onResponse.
            if (data == null) throw new IOException("data is null");
            JsonArray list = utils.getJsonArray(data, "list");
            // With no list, no event is posted, so the receiver gets neither data nor an error.
            if (list != null){
                // The anonymous TypeToken subclass keeps the generic element type so Gson builds
                // VideoSelectItem objects rather than maps.
                Type type = new TypeToken<ArrayList<VideoSelectItem>>(){}.getType();
                ArrayList<VideoSelectItem> res = gson.fromJson(list.toString(), type);
                EventBus.getDefault().post(new RoomMessageEvent("event_room_videos", res, addFlag));
            }
        }
    }

    /**
     * Builds a fixed four-item list locally, with no request made.
     */
    private ArrayList<VideoSelectItem> getTestData() {
        final ArrayList<VideoSelectItem> result = new ArrayList<>();

        VideoSelectItem item0 = new VideoSelectItem();
        item0.setImgUrl("https://images.example/42720473876672-8474021466755367280.png");
        item0.setPlayUrl("https://storage.zego.im/demo/201808270915.mp4");
        item0.setVideoTitle("演唱大海");

        VideoSelectItem item1 = new VideoSelectItem();
        item1.setImgUrl("https://images.example/420160279044327632855967242614000.png");
        item1.setPlayUrl("http://videos.example/sv/23ea5d43-17f24d0f0ed/23ea5d43-17f24d0f0ed.mp4");
        item1.setVideoTitle("960*540");

        VideoSelectItem item2 = new VideoSelectItem();
        item2.setImgUrl("https://images.example/42720473876672-8474021466755367280.png");
        item2.setPlayUrl("http://videos.example/sv/3f5d0a55-17f248fc170/3f5d0a55-17f248fc170.mp4");
        item2.setVideoTitle("1280*720");

        VideoSelectItem item3 = new VideoSelectItem();
        item3.setImgUrl("https://images.example/42720473876672-8474021466755367280.png");
        item3.setPlayUrl("http://videos.example/sv/5d8a2081-17f25d8add2/5d8a2081-17f25d8add2.mp4");
        item3.setVideoTitle("1920*1080");

        result.add(item0);
        result.add(item1);
        result.add(item2);
        result.add(item3);

        return result;
    }
}
