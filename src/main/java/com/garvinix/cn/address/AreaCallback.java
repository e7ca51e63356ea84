/*
 * Handles the HTTP reply of the region request. On success it parses a nested country, city and
 * area tree from the JSON and posts it over the EventBus as four events. Failures and non-200
 * replies post an error event with no payload. The reply arrives on OkHttp's worker thread, so
 * results reach the UI only through these events.
 */
package com.garvinix.cn.address;

import android.content.Context;

import com.garvinix.cn.address.create.AddressAreaItem;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class AreaCallback implements Callback {

    private Context mContext;

    public AreaCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reports the IO failure through YoumenController before announcing the error.
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new AddressMessageEvent(MailAddressActivity.Event_action_address_error, null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Non-200 replies are closed here because the body is never read on this path; an error
        // event is posted after that.
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new AddressMessageEvent(MailAddressActivity.Event_action_address_error, null));
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();
        // body.string() reads the whole body once, and res is reused below for a second parse into
        // a JsonObject, since the first parse only yields the result code.
        String res = body.string();
        LogUtils.i("RoomConfigCallBackResponse: " + res);

        BaseApiResult result = gson.fromJson(res, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A non-zero code ends the method silently: no data and no error event are posted.
        if (result.getCode() == 0) {
            JsonObject obj = JsonParser.parseString(res).getAsJsonObject();
            JsonArray dataArray = utils.getJsonArray(obj, "data");
            if (dataArray == null) {
                // Thrown from onResponse, so no events are posted for a successful code without a
                // data array.
                throw new IOException("data is null");
            }

            Iterator<JsonElement> dataIterator = dataArray.iterator();

            ArrayList<AddressAreaItem> countries = new ArrayList<>();

            Map<String, ArrayList<AddressAreaItem>> countryCitiesMap = new HashMap<>();

            // keyed by country name + city name
            Map<String, ArrayList<AddressAreaItem>> countryCityAreaMap = new HashMap<>();

            while (dataIterator.hasNext()) {
                JsonElement jsonElement = dataIterator.next();
                AddressAreaItem countryItem = gson.fromJson(jsonElement, AddressAreaItem.class);
                countries.add(countryItem);

                // A country with no city_list still gets an entry, mapped to an empty city list.
                JsonArray citiesJsonArray = utils.getJsonArray(jsonElement.getAsJsonObject(), "city_list");
                if (citiesJsonArray == null) {
                    citiesJsonArray = new JsonArray();
                }

                Iterator<JsonElement> citiesIterator = citiesJsonArray.iterator();
                ArrayList<AddressAreaItem> cities = new ArrayList<>();
                while (citiesIterator.hasNext()) {
                    JsonElement cityElement = citiesIterator.next();
                    AddressAreaItem cityItem = gson.fromJson(cityElement, AddressAreaItem.class);
                    cities.add(cityItem);

                    JsonArray areaJsonArray = utils.getJsonArray(cityElement.getAsJsonObject(), "area_list");

                    // A city without area_list is kept in its country's list but gets no key in
                    // the area map.
                    if (areaJsonArray == null) {
                        continue;
                    }

                    Iterator<JsonElement> areaIterator = areaJsonArray.iterator();
                    ArrayList<AddressAreaItem> areas = new ArrayList<>();
                    while (areaIterator.hasNext()) {

                        JsonElement areaElement = areaIterator.next();
                        AddressAreaItem areaItem = gson.fromJson(areaElement, AddressAreaItem.class);
                        areas.add(areaItem);
                    }

                    // Key is the plain concatenation, e.g. country "X" and city "Y" give "XY"; a
                    // different pair that concatenates to the same text would overwrite this
                    // entry.
                    countryCityAreaMap.put(countryItem.getName() + cityItem.getName(), areas);
                }

                countryCitiesMap.put(countryItem.getName(), cities);
            }

            // Posted in a fixed order: countries, city map, area map, then finish, which tells the
            // listener all three sets are delivered.
            EventBus.getDefault().post(new AddressMessageEvent(MailAddressActivity.Event_action_address_countries, countries));

            EventBus.getDefault().post(new AddressMessageEvent(MailAddressActivity.Event_action_address_country_cities, countryCitiesMap));

            EventBus.getDefault().post(new AddressMessageEvent(MailAddressActivity.Event_action_address_country_city_areas, countryCityAreaMap));

            EventBus.getDefault().post(new AddressMessageEvent(MailAddressActivity.Event_action_address_finish, null));
        }
    }
}
