package com.garvinix.cn.setting;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseCallback;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the reply to the getrule request into EventBus events for RuleActivity. On success, the
 * "messages" array inside "data" becomes an ArrayList of RuleItem and is posted with the add-data
 * flag. Both HTTP failures and business failures report the exception and post an error event
 * carrying its message.
 */
public class RuleCallback extends BaseCallback {
    public RuleCallback(Context context, int addDataFlag) {
        super(context, addDataFlag);
    }

    @Override
    public void onHttpFail(int errCode, Exception err) {
        YoumenController.getInstance().reportErr(mContext,err);
        EventBus.getDefault().post(new RuleMessageEvent("event_rule_get_error",err.getMessage()));
    }

    @Override
    public void onHttpSucc(String result) throws Exception {
        Gson gson = new Gson();
        BaseApiResult baseApiResult = gson.fromJson(result, BaseApiResult.class);
        Utils utils = Utils.getInstance();

        // Only a reply with code 0 is read further; any other code posts no event.
        if (baseApiResult.getCode() == 0) {
            JsonObject root = JsonParser.parseString(result).getAsJsonObject();
            JsonObject data = utils.getJsonObject(root,"data");
            JsonArray array = utils.getJsonArray(data, "messages");

            // Without a "messages" array, nothing is posted and the list stays unchanged.
            if (array != null){
                Type ruleListType = new TypeToken<ArrayList<RuleItem>>(){}.getType();
                // The TypeToken supplies the generic list type to Gson, which a plain class
                // literal cannot express.
                ArrayList<RuleItem> list = gson.fromJson(array.toString(), ruleListType);
                EventBus.getDefault().post(new RuleMessageEvent("event_rule_get",list,mAddDataFlag));
            }
        }
    }

    @Override
    public void onBusinessFail(int code, String desc, Exception err) {
        YoumenController.getInstance().reportErr(mContext,err);
        EventBus.getDefault().post(new RuleMessageEvent("event_rule_get_error",err.getMessage()));
    }
}
