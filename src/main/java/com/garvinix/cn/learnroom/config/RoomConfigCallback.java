/*
 * Handles the reply to the room init request on OkHttp's callback thread and turns it into
 * EventBus messages. A network failure or a non-200 status posts "event_room_neterr". A 200 reply
 * is parsed, and when its code is 0 each optional section under "data" is converted with Gson and
 * posted as its own RoomMessageEvent, in a fixed order. "event_room_init_finish" follows all of
 * the section events. A non-zero code ends handling silently, and no event is posted at all, not
 * even the finish event.
 */
package com.garvinix.cn.learnroom.config;

import android.content.Context;

import com.garvinix.cn.learnroom.discuss.file.FileChange;
import com.garvinix.cn.learnroom.discuss.file.FileItem;
import com.garvinix.cn.learnroom.discuss.question.AnswerItem;
import com.garvinix.cn.learnroom.discuss.question.QuestionItem;
import com.garvinix.cn.learnroom.mediaplayer.VideoChange;
import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class RoomConfigCallback implements Callback {
    private Context mContext;

    public RoomConfigCallback(Context context) {
        mContext = context;

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reports the exception through YoumenController before telling subscribers about the
        // network error.
        YoumenController.getInstance().reportErr(mContext, e);

        RoomMessageEvent event = new RoomMessageEvent("event_room_neterr", null);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Anything other than 200, a redirect for example, counts as a network error. The response
        // is closed here because its body is never read on this path.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            RoomMessageEvent errEvent = new RoomMessageEvent("event_room_neterr", null);

            EventBus.getDefault().post(errEvent);
            response.close();
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();

        // string() reads the whole body and closes it, and it can be read only once; str is parsed
        // twice below, into BaseApiResult and into a JsonObject.
        String str = body.string();

        LogUtils.i("RoomConfigCallBackResponse: " + str);

        BaseApiResult apiResult = gson.fromJson(str, BaseApiResult.class);
        Utils utils = Utils.getInstance();

        // Returning here posts nothing, so subscribers waiting for "event_room_init_finish" get no
        // signal when the code is non-zero.
        if (apiResult.getCode() != 0) return;
        JsonObject data = utils.getJsonObject(JsonParser.parseString(str).getAsJsonObject(), "data");
        // The code is 0 but the data object is missing, which is treated as a failure and thrown
        // from onResponse.
        if (data == null) throw new IOException("data is null");
        RoomConfigServer configServer = null;

        // Each section is optional; an absent one is simply skipped and produces no event.
        JsonObject detail = utils.getJsonObject(data, "detail");
        if (detail != null) {
            configServer = gson.fromJson(detail.toString(), RoomConfigServer.class);
            RoomMessageEvent configEvent = new RoomMessageEvent("event_room_config_server", configServer);
            EventBus.getDefault().post(configEvent);
        }

        JsonObject teacher = utils.getJsonObject(data, "teacher");
        if (teacher != null) {
            Userinfo author = gson.fromJson(teacher.toString(), Userinfo.class);
            RoomMessageEvent authorEvent = new RoomMessageEvent("event_room_author", author);
            EventBus.getDefault().post(authorEvent);
        }

        // Unlike the other sections, visitors is not null-checked. The "number" read below needs
        // the visitors object to be present and to hold a numeric "number", or it throws.
        JsonObject visitors = utils.getJsonObject(data, "visitors");

        JsonArray visiUsers = utils.getJsonArray(visitors, "items");
        if (visiUsers != null) {
            Type type = new TypeToken<ArrayList<Userinfo>>() {
            }.getType();
            ArrayList<Userinfo> items = gson.fromJson(visiUsers.toString(), type);
            RoomMessageEvent visitEvent = new RoomMessageEvent("event_room_visit_users", items);
            EventBus.getDefault().post(visitEvent);
        }

        int visiUsersNumber = visitors.getAsJsonPrimitive("number").getAsInt();
        EventBus.getDefault().post(new RoomMessageEvent("event_room_visit_users_num",visiUsersNumber));

        JsonArray normalUsers = utils.getJsonArray(data, "generalStudents");
        if (normalUsers != null) {
            Type type = new TypeToken<ArrayList<Userinfo>>() {
            }.getType();
            ArrayList<Userinfo> items = gson.fromJson(normalUsers.toString(), type);
            RoomMessageEvent succEvent = new RoomMessageEvent("event_room_normal_users", items);
            EventBus.getDefault().post(succEvent);
        }
        JsonArray vipUsers = utils.getJsonArray(data, "vipStudents");
        if (vipUsers != null) {
            Type type = new TypeToken<ArrayList<Userinfo>>() {
            }.getType();
            ArrayList<Userinfo> items = gson.fromJson(vipUsers.toString(), type);
            RoomMessageEvent succEvent = new RoomMessageEvent("event_room_discuss_users", items);
            EventBus.getDefault().post(succEvent);
        }

        JsonArray forbiddenUsers = utils.getJsonArray(data, "forbidden_users");
        if (forbiddenUsers != null) {
            Type type = new TypeToken<ArrayList<Userinfo>>() {
            }.getType();
            ArrayList<Userinfo> items = gson.fromJson(forbiddenUsers.toString(), type);
            RoomMessageEvent succEvent = new RoomMessageEvent("event_room_forbidden_users", items);
            EventBus.getDefault().post(succEvent);
        }


        JsonArray documents = utils.getJsonArray(data, "documents");
        if (documents != null) {
            Type type = new TypeToken<ArrayList<FileItem>>() {
            }.getType();
            ArrayList<FileItem> items = gson.fromJson(documents.toString(), type);
            RoomMessageEvent succEvent = new RoomMessageEvent("documentLoadSucc", items);
            EventBus.getDefault().post(succEvent);
        }

        // video_change holds JSON text inside a string, so it is read with getAsString and parsed
        // a second time. A JSON object or a JSON null here, instead of a string, makes getAsString
        // throw.
        JsonElement videoChange = data.get("video_change");
        if (videoChange != null) {
            String videoChangeStr = videoChange.getAsString();

            LogUtils.i("videoChangeStr = " + videoChangeStr);

            JsonObject videoObject = JsonParser.parseString(videoChangeStr).getAsJsonObject();
            if (videoObject != null) {
                VideoChange videoChangeItem = gson.fromJson(videoObject.toString(), VideoChange.class);
                RoomMessageEvent videoChangeEvent = new RoomMessageEvent("event_room_video_change", videoChangeItem);
                EventBus.getDefault().post(videoChangeEvent);

            }

            LogUtils.i("videoChange = " + videoObject);

        }

        // file_change follows the same double-parse pattern as video_change and is posted as a
        // FileChange.
        JsonElement fileChange = data.get("file_change");
        if (fileChange != null) {
            String fileChangeStr = fileChange.getAsString();
            LogUtils.i("fileChangeStr = " + fileChangeStr);

            JsonObject fileObject = JsonParser.parseString(fileChangeStr).getAsJsonObject();
            if (fileObject != null) {
                FileChange fileChangeItem = gson.fromJson(fileObject.toString(), FileChange.class);
                RoomMessageEvent fileChangeEvent = new RoomMessageEvent("event_room_file_change", fileChangeItem);
                EventBus.getDefault().post(fileChangeEvent);
            }


        }

        JsonArray questions = utils.getJsonArray(data, "questions");
        if (questions != null) {
            Type type = new TypeToken<ArrayList<QuestionItem>>() {
            }.getType();
            ArrayList<QuestionItem> items = gson.fromJson(questions.toString(), type);

            RoomMessageEvent succEvent = new RoomMessageEvent("event_room_meet_questions", items);
            EventBus.getDefault().post(succEvent);
        }


        JsonArray focusUsers = utils.getJsonArray(data, "focus_list");
        if (focusUsers != null) {
            Type type = new TypeToken<ArrayList<Userinfo>>() {
            }.getType();
            ArrayList<Userinfo> items = gson.fromJson(focusUsers.toString(), type);
            RoomMessageEvent succEvent = new RoomMessageEvent("event_room_focus_user", items);
            EventBus.getDefault().post(succEvent);
        }

        LogUtils.i("AreaCallback send stages message");
        // Posted after every section event that this reply produced, and only on the success path.
        RoomMessageEvent stagesEvent = new RoomMessageEvent("event_room_init_finish", null);
        EventBus.getDefault().post(stagesEvent);

    }

    /**
     * Builds 5 sample questions with 3 answers each. Because of the concatenation order, i = 2 and
     * j = 1 give "answer_" + 20 + 1, which is "answer_201".
     */
    private ArrayList<QuestionItem> getQuestionItems() {
        ArrayList<QuestionItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            QuestionItem item = new QuestionItem(i);
            item.setQuestionId(i);
            item.setQuestion("question_"+i);

            ArrayList<AnswerItem> answerItems = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                AnswerItem answerItem = new AnswerItem();
                answerItem.setId(j);
                answerItem.setAnswer("answer_"+ i*10+j);

                answerItems.add(answerItem);
            }

            item.setAnswerItems(answerItems);
            items.add(item);
        }

        return items;
    }
}
