/*
 * Drives the address form and its bottom pop-up area picker. The picker walks three columns in
 * order: a country from countryArr, then a city from countryCityMap keyed by country name, then an
 * area from countryCityAreaMap keyed by country name plus city name. The choices sit in selects,
 * indexed by the column type constants, and nextSelectType tells which column the list shows. The
 * lists arrive through the AreaNetworkInterface callbacks and must be loaded before show looks up
 * an existing address. Text watchers cap the fields and mirror them into strings, which Save
 * validates and sends as an address_update GET.
 */
package com.garvinix.cn.address.create;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.address.AddressItem;
import com.garvinix.cn.address.AddressParentInterface;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressCreateController implements View.OnClickListener, AreaNetworkInterface,
        CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    /**
     * Length caps applied by the watchers below: 12 characters for the receiver, 11 for the mobile
     * number and 30 for the detail line.
     */
    private final int NameMaxSize = 12;
    private final int MobileMaxSize = 11;
    private final int AreaDetailMaxSize = 30;
    /**
     * The column types double as indexes into selects and into the select controller's three
     * headers, so their values must stay 0, 1 and 2.
     */
    public final static int TypeCountry = 0;
    public final static int TypeCity = 1;
    public final static int TypeArea = 2;

    private View mRootView;
    private Utils mUtils;
    private View mMailAddressSelectLayout;
    private EditText mMailReceiver;
    private EditText mMailMobile;
    private TextView mMailAddressArea;
    private EditText mMainAddressDetail;
    private TextView mMainAddressCreateSave;
    private String mMailAddressNameStr;
    private String mMailAddressMobileStr;
    private String mMailAddressAreaStr;
    private String mMailAddressAreaDetailStr;
    /**
     * Starts true and is changed only by onCheckedChanged, so a checkbox that is never toggled
     * sends is_default 1.
     */
    private boolean mMailAddressDefaultFlag = true;
    private CheckBox mMailAddressDefaultCheck;
    private View mAreaView;
    private ImageView mMailAddressAreaClose;
    private ListView mMailAddressAreaList;
    private ArrayList<AddressAreaItem> mAddresses;
    private AddressAreaAdapter mAddressAdapter;
    private PopupWindow mAreaPopupWindow;
    private AddressSelectController mAddressSelectController;
    private AddressAreaItem[] selects = new AddressAreaItem[3]; //保存已选取的地址
    private int nextSelectType = TypeCountry;    //接下来要选择的类型
    private ArrayList<AddressAreaItem> countryArr = new ArrayList<>();
    /**
     * Keyed by country name; countryCityAreaMap is keyed by country name and city name joined with
     * no separator.
     */
    private Map<String, ArrayList<AddressAreaItem>> countryCityMap = new HashMap<>();
    private Map<String, ArrayList<AddressAreaItem>> countryCityAreaMap = new HashMap<>();
    private AddressParentInterface mParent;
    /**
     * Stays 0 until show receives an existing item; it is sent as the id parameter.
     */
    private int mAddressId;
    private AddressItem addressItem;

    public AddressCreateController(Context context, View rootView,
                                   View areaView, AddressParentInterface parent) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mAreaView = areaView;
        mUtils = Utils.getInstance();

        mMailAddressSelectLayout = rootView.findViewById(R.id.mMailAddressSelectLayout);
        mMailReceiver = rootView.findViewById(R.id.mMailReceiver);
        mMailMobile = rootView.findViewById(R.id.mMailMobile);
        mMailAddressArea = rootView.findViewById(R.id.mMailAddressArea);
        mMainAddressDetail = rootView.findViewById(R.id.mMainAddressDetail);
        mMainAddressCreateSave = rootView.findViewById(R.id.mMainAddressCreateSave);
        mMailAddressDefaultCheck = rootView.findViewById(R.id.mMailAddressDefaultCheck);
        mMailAddressAreaClose = mAreaView.findViewById(R.id.mMailAddressAreaClose);
        mMailAddressAreaList = mAreaView.findViewById(R.id.mMailAddressAreaList);

        mAreaPopupWindow = new PopupWindow(mAreaView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //init popup and adapter
        mAddressSelectController = new AddressSelectController(mContext, mAreaView, this);
        mAddresses = new ArrayList<>();
        mAddressAdapter = new AddressAreaAdapter(mAddresses, mContext, this);
        mMailAddressAreaList.setAdapter(mAddressAdapter);

        mMailAddressSelectLayout.setOnClickListener(this);
        mMailAddressAreaClose.setOnClickListener(this);
        mMailAddressArea.setOnClickListener(this);
        mMailAddressDefaultCheck.setOnCheckedChangeListener(this);
        mMainAddressCreateSave.setOnClickListener(this);
        mMailReceiver.addTextChangedListener(new NameWatcher());
        mMailMobile.addTextChangedListener(new MobileWatcher());
        mMainAddressDetail.addTextChangedListener(new DetailAddressWatcher());

        this.mParent = parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //open popup window
            case R.id.mMailAddressSelectLayout:
            case R.id.mMailAddressArea:
                mAreaPopupWindow.showAtLocation(mAreaView, Gravity.BOTTOM, 0, 0);
                break;
            //update 3 columns
            case R.id.mMailAreaProvinceLayout:
            case R.id.mMailAreaCityLayout:
            case R.id.mMailAreaAreaLayout:
                // The header layouts carry a bare Integer tag set by AddressSelectController, and
                // the view is redrawn only when the tapped column differs from the current one.
                int type = (int) v.getTag();
                if (nextSelectType != type) {
                    nextSelectType = type;
                    updateSelectAndList();
                }
                break;
            case R.id.mAddressExistItemLayout:
                // These row tags come from AddressAreaAdapter.getView; a new AddressAreaItem is
                // built from them rather than fetched from the list.
                int columnType = (int) v.getTag(R.string.mail_area_pop_tag_type);
                String name = (String) v.getTag(R.string.mail_area_pop_tag_name);
                int id = (int) v.getTag(R.string.mail_area_pop_tag_id);
                AddressAreaItem item = new AddressAreaItem(id, name);
                handleAreaClick(columnType, item);
                break;
            case R.id.mMailAddressAreaClose:
                mAreaPopupWindow.dismiss();
                break;
            case R.id.mMainAddressCreateSave:
                // Validation shows a toast for the first empty field and stops, so only a fully
                // filled form is sent.
                if (checkColumns()) {
                    updateAddress();
                }
                break;
        }
    }

    /**
     * An existing item is mapped back onto the picker one column at a time. Each lookup needs the
     * previous column already stored in selects, because the city and area lists are found by the
     * names chosen before them.
     */
    public void show(AddressItem item) {
        if (item != null) {
            mAddressId = item.getId();
            mMailReceiver.setText(item.getName());
            mMailMobile.setText(item.getMobile());
            mMainAddressDetail.setText(item.getAddress());
            AddressAreaItem addressAreaItem = getAddressAreaItemById(TypeCountry, item.getCountry_code());
            if (addressAreaItem == null) {
                // If any code is missing from the loaded lists, the area part is wiped and the
                // picker restarts at the country column. The text fields keep the item's values.
                showWithoutArea();
                return;
            }
            selects[TypeCountry] = addressAreaItem;
            addressAreaItem = getAddressAreaItemById(TypeCity, item.getCity_code());
            if (addressAreaItem == null) {
                showWithoutArea();
                return;
            }
            selects[TypeCity] = addressAreaItem;
            addressAreaItem = getAddressAreaItemById(TypeArea, item.getArea_code());
            if (addressAreaItem == null) {
                showWithoutArea();
                return;
            }
            selects[TypeArea] = addressAreaItem;
            // Replaying the three picks in order fills the list, the headers and the area text as
            // if the user had chosen them. The last pick, the area, dismisses the popup.
            handleAreaClick(TypeCountry, selects[TypeCountry]);
            handleAreaClick(TypeCity, selects[TypeCity]);
            handleAreaClick(TypeArea, selects[TypeArea]);
        } else {
            // A null item opens a blank picker on the country column and leaves the text fields as
            // they were.
            nextSelectType = TypeCountry;
            mAddressAdapter.updateAddress(nextSelectType, countryArr);
            mAddressAdapter.notifyDataSetChanged();
            mAddressSelectController.updateSelectPos(null, nextSelectType);
        }
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    private void showWithoutArea() {
        selects[TypeCountry] = null;
        selects[TypeCity] = null;
        selects[TypeArea] = null;
        mMailAddressAreaStr = null;
        mMailAddressArea.setText("");
        // show(null) then resets the list to countries and makes the form visible.
        show(null);
    }

    /**
     * Precondition: all three entries in selects are filled. checkColumns only tests the area
     * text, which updateAddressArea sets after the third pick.
     */
    public void updateAddress() {
        int isDefault = mMailAddressDefaultFlag ? 1 : 0;
        int countryCode = selects[TypeCountry].getId();
        String countryName = selects[TypeCountry].getName();
        int cityCode = selects[TypeCity].getId();
        String cityName = selects[TypeCity].getName();
        int areaCode = selects[TypeArea].getId();
        String areaName = selects[TypeArea].getName();

        // Every field travels as a query parameter that getQueryStr appends to the mine endpoint,
        // so the save is a GET request.
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "address_update");
        params.put("id", Integer.toString(mAddressId));
        params.put("is_default", Integer.toString(isDefault));
        params.put("address", mMailAddressAreaDetailStr);
        params.put("name", mMailAddressNameStr);
        params.put("mobile", mMailAddressMobileStr);
        params.put("country_code", Integer.toString(countryCode));
        params.put("country_name", countryName);
        params.put("city_code", Integer.toString(cityCode));
        params.put("city_name", cityName);
        params.put("area_code", Integer.toString(areaCode));
        params.put("area_name", areaName);
        url += mUtils.getQueryStr(params);
        // The item is kept so that onCreateSucc can give it the server id; until that reply it
        // carries mAddressId.
        addressItem = new AddressItem(mAddressId, mMailAddressNameStr, mMailAddressMobileStr,
                mMailAddressAreaDetailStr, isDefault, countryCode, countryName,
                cityCode, cityName, areaCode, areaName);
        addressItem.setCountry_code(selects[TypeCountry].getId());
        addressItem.setArea_code(selects[TypeCity].getId());
        addressItem.setArea_code(selects[TypeArea].getId());
        // The callback reports through EventBus rather than calling this controller directly.
        NetController.getInstance().AsynGet(url, new AddressCreateCallback(mContext));
    }

    /**
     * Checks run in the order name, mobile, detail, area. Mobile is null unless exactly 11
     * characters were entered, so a shorter number also fails here.
     */
    private boolean checkColumns() {
        boolean succ = true;
        if (mMailAddressNameStr == null || mMailAddressNameStr.length() == 0) {
            succ = false;
            Toast.makeText(mContext, R.string.mail_area_receiver_note, Toast.LENGTH_SHORT).show();
        } else if (mMailAddressMobileStr == null || mMailAddressMobileStr.length() == 0) {
            succ = false;
            Toast.makeText(mContext, R.string.mail_area_mobile_note, Toast.LENGTH_SHORT).show();
        } else if (mMailAddressAreaDetailStr == null || mMailAddressAreaDetailStr.length() == 0) {
            succ = false;
            Toast.makeText(mContext, R.string.mail_area_detail_note, Toast.LENGTH_SHORT).show();
        } else if (mMailAddressAreaStr == null || mMailAddressAreaStr.length() == 0) {
            succ = false;
            Toast.makeText(mContext, R.string.mail_area_area_note, Toast.LENGTH_SHORT).show();
        }
        return succ;
    }

    //根据type和id获取area
    private AddressAreaItem getAddressAreaItemById(int type, int id) {
        // Searches the given column's list by id. The city and area lists are the ones belonging
        // to the names already in selects. Example: with country A and city B chosen, area ids are
        // searched in countryCityAreaMap under the key AB.
        switch (type) {
            case TypeCountry:
                for (AddressAreaItem mItem : countryArr) {
                    if (mItem.getId() == id) {
                        return mItem;
                    }
                }
                break;
            case TypeCity:
                ArrayList<AddressAreaItem> cities = countryCityMap.get(selects[TypeCountry].getName());
                for (AddressAreaItem mItem : cities) {
                    if (mItem.getId() == id) {
                        return mItem;
                    }
                }
                break;
            case TypeArea:
                String areaMapKey = selects[TypeCountry].getName() + selects[TypeCity].getName();
                ArrayList<AddressAreaItem> areas = countryCityAreaMap.get(areaMapKey);
                for (AddressAreaItem mItem : areas) {
                    if (mItem.getId() == id) {
                        return mItem;
                    }
                }
                break;
        }

        // null means the id is not in that column's list, which show treats as a saved area it
        // cannot restore.
        return null;
    }

    /**
     * Runs when a column header is tapped. The country header reloads the country list. The city
     * header reloads the chosen country's cities if there are any. Then the header row is redrawn.
     */
    private void updateSelectAndList() {
        ArrayList<AddressAreaItem> arr;
        AddressAreaItem item = null;
        switch (nextSelectType) {
            case TypeCountry:
                arr = countryArr;
                updatePopupList(TypeCountry, arr);
                break;
            case TypeCity:
                item = selects[TypeCountry];
                arr = countryCityMap.get(selects[TypeCountry].getName());
                if (arr != null && arr.size() > 0) {
                    updatePopupList(TypeCity, arr);
                }
                break;
        }
        // With item null and the country type, updateSelectPos shows only the prompt on the first
        // header and hides the other two.
        mAddressSelectController.updateSelectPos(item, nextSelectType);
    }

    /**
     * Applies one pick and moves nextSelectType forward: a country loads its cities, a city loads
     * its areas, and an area completes the selection.
     */
    private void handleAreaClick(int type, AddressAreaItem item) {
        ArrayList<AddressAreaItem> arr;
        switch (type) {
            case TypeArea:
                selects[TypeArea] = item;
                // 3 is one past the last column index, so updateSelectPos below marks the area
                // header with the picked name and shows no prompt.
                nextSelectType = 3;
                mAreaPopupWindow.dismiss();
                int currentId = item.getId();
                // Highlights the picked area in the area list, which stays loaded for the next
                // time the popup opens.
                updatePopupListSelected(currentId);
                updateAddressArea();
                break;
            case TypeCity:
                String city = item.getName();
                String key = selects[TypeCountry].getName() + city;
                arr = countryCityAreaMap.get(key);
                // If the combined key has no area list, selects and nextSelectType stay unchanged.
                if (arr != null && arr.size() > 0) {
                    selects[TypeCity] = item;
                    nextSelectType = TypeArea;
                    updatePopupList(nextSelectType, arr);
                }
                break;
            case TypeCountry:
                // Choosing a different country clears the city, the area and the combined text;
                // choosing the same country again keeps them.
                if (selects[TypeCountry] == null || selects[TypeCountry].getId() != item.getId()) {
                    selects[TypeCity] = null;
                    selects[TypeArea] = null;
                    mMailAddressAreaStr = null;
                    mMailAddressArea.setText("");
                }
                String country = item.getName();
                arr = countryCityMap.get(country);
                selects[TypeCountry] = item;
                nextSelectType = TypeCity;
                updatePopupList(nextSelectType, arr);
                break;
        }
        mAddressSelectController.updateSelectPos(item, nextSelectType);
    }

    /**
     * Joins the three names with single spaces, so X, Y and Z give X Y Z. This text is both shown
     * in the form and tested by checkColumns.
     */
    private void updateAddressArea() {
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(selects[TypeCountry].getName());
        mStringBuilder.append(" ");
        mStringBuilder.append(selects[TypeCity].getName());
        mStringBuilder.append(" ");
        mStringBuilder.append(selects[TypeArea].getName());
        mMailAddressAreaStr = mStringBuilder.toString();
        mMailAddressArea.setText(mStringBuilder.toString());
    }

    private void updatePopupList(int type, ArrayList<AddressAreaItem> arr) {
        mAddressAdapter.updateAddress(type, arr);
        mAddressAdapter.notifyDataSetChanged();
    }

    private void updatePopupListSelected(int id) {
        // Changes only the highlighted row; the entries themselves stay the same.
        mAddressAdapter.updateCurrentId(id);
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCountryReceived(ArrayList<AddressAreaItem> arr) {
        // Each loader callback replaces its list by reference; onAddressInitFinish then shows the
        // countries.
        countryArr = arr;
    }

    @Override
    public void onCountryCityMapReceived(Map<String, ArrayList<AddressAreaItem>> map) {
        countryCityMap = map;
    }

    @Override
    public void onCountryCityAreaMapReceived(Map<String, ArrayList<AddressAreaItem>> map) {
        countryCityAreaMap = map;
    }

    @Override
    public void onAddressInitFinish() {
        // Fills the popup with countries once all lists have arrived. On first load nextSelectType
        // is still the country type, so the country prompt is shown.
        mAddressAdapter.updateAddress(TypeCountry, countryArr);
        mAddressAdapter.notifyDataSetChanged();
        mAddressSelectController.updateSelectPos(null, nextSelectType);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mMailAddressDefaultFlag = isChecked;
    }

    public class NameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // cur is the length of the new text. Typing a 13th character gives 13 > 12, so the
            // text is cut to 12 and the caret moved to the end. setText runs this
            // watcher again on the shorter text.
            String nameStr = s.toString();
            int cur = s.length();
            if (cur > NameMaxSize) {
                mMailReceiver.setText(s.subSequence(0, NameMaxSize).toString());
                nameStr = s.subSequence(0, NameMaxSize).toString();
                mMailReceiver.setSelection(NameMaxSize);
            }
            // When the text was too long, the nested call has already stored the capped text, and
            // this outer call stores the same capped string.
            mMailAddressNameStr = nameStr;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class MobileWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //限制输入框的最大输入长度
            int cur = s.length();
            if (cur > MobileMaxSize) {
                mMailMobile.setText(s.subSequence(0, MobileMaxSize));
                mMailMobile.setSelection(MobileMaxSize);
            }
            // When the text was too long, the nested call from setText stores the capped value, so
            // this outer call stores nothing.
            if (cur <= MobileMaxSize) {
                // Only a number of exactly 11 characters is kept. Example: after 10 digits the
                // field stores null, and the 11th digit stores the full string.
                mMailAddressMobileStr = s.length() == MobileMaxSize ? s.toString() : null;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class DetailAddressWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String detailStr = s.toString();
            int cur = s.length();
            // Capped at 30 characters in the same way as the name. The capped text is stored even
            // when it is empty, and checkColumns rejects the empty string.
            if (cur > AreaDetailMaxSize) {
                detailStr = s.subSequence(0, AreaDetailMaxSize).toString();
                mMainAddressDetail.setText(detailStr);
                mMainAddressDetail.setSelection(AreaDetailMaxSize);
            }
            mMailAddressAreaDetailStr = detailStr;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onCreateSucc(AddressCreateResp resp) {
        addressItem.setId(resp.getId());
        mParent.onAddressCreated(addressItem);
    }
}
