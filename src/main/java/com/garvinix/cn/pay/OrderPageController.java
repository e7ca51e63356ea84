/*
 * Drives the order page's header and its book-shipping address section. It tracks whether a book
 * ships and which saved address is chosen, and reports both to the OrderParentInterface host.
 * Addresses reach mAddressArr and currentAddressItem either as a whole list through
 * onAddressesReceived or one at a time through addAddressItem, and updateView renders that state.
 * The checkbox flips orderWithBookFlag, and while that flag is set checkPage demands a chosen
 * address.
 */
package com.garvinix.cn.pay;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.address.AddressItem;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderPageController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mHeaderPayOrderTitle;//标题
    private ImageView mHeaderPatOrderLeft;//返回键

    private View mPayAddressBookLayout;//绘本寄送布局
    private CheckBox mPayAddressBookCheck;//绘本寄送选择CheckBox

    private View mPayAddressDetailLayout;//下单地址详情布局
    private View mPayAddressAddLayout;//添加新地址选项
    private View mPayAddressExistLayout;//已设置的地址选择详情
    private TextView mPayAddressUserName;//地址详情用户名
    private TextView mPayAddressUserMobile;//地址详情电话
    private TextView mPayAddressUserAddress;//地址详情具体地址

    private ArrayList<AddressItem> mAddressArr;//地址列表
    private AddressItem currentAddressItem;//当前被选中的地址

    private Context mContext;

    /**
     * Starts true, so the address section shows and checkPage demands an address until the
     * checkbox is cleared.
     */
    private boolean orderWithBookFlag = true;

    private OrderParentInterface mParent;

    /**
     * Every id looked up here must exist in parentView's layout; the clickable views and the
     * checkbox all report back to this object.
     */
    public OrderPageController(Context context, View parentView, OrderParentInterface parent) {
        mContext = context;
        mParent = parent;

        mHeaderPayOrderTitle = parentView.findViewById(R.id.mHeaderMid);
        mHeaderPatOrderLeft = parentView.findViewById(R.id.mHeaderLeft);

        mPayAddressBookLayout = parentView.findViewById(R.id.mPayAddressBookLayout);
        mPayAddressBookCheck = parentView.findViewById(R.id.mPayAddressBookCheck);

        mPayAddressDetailLayout = parentView.findViewById(R.id.mPayAddressDetailLayout);
        mPayAddressAddLayout = parentView.findViewById(R.id.mPayAddressAddLayout);
        mPayAddressExistLayout = parentView.findViewById(R.id.mPayAddressExistLayout);
        mPayAddressUserName = parentView.findViewById(R.id.mPayAddressUserName);
        mPayAddressUserMobile = parentView.findViewById(R.id.mPayAddressUserMobile);
        mPayAddressUserAddress = parentView.findViewById(R.id.mPayAddressUserAddress);

        mHeaderPatOrderLeft.setOnClickListener(this);
        mPayAddressBookLayout.setOnClickListener(this);
        mPayAddressAddLayout.setOnClickListener(this);
        mPayAddressBookCheck.setOnCheckedChangeListener(this);
        mPayAddressExistLayout.setOnClickListener(this);

        mHeaderPayOrderTitle.setText(R.string.place_order);
        mAddressArr = new ArrayList<>();
    }

    /**
     * Builds the address-list GET from the shared API prefix, the "mine" path, the common params
     * and an action=address_get query, then sends it asynchronously; the reply goes to
     * MineAddressCallback instead of being returned.
     */
    public void requestMineAddress() {
        String url = Utils.getInstance().getApiCommonPart() + "mine"
                + Utils.getInstance().getApiCommonParams(mContext);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "address_get");
        url += Utils.getInstance().getQueryStr(paramsMap);
        NetController.getInstance().AsynGet(url, new MineAddressCallback(mContext));
    }

    /**
     * Makes the item current, then updates the stored entry with the same id in place, or appends
     * the item when none matches, so an edit does not add a second entry.
     */
    public void addAddressItem(AddressItem item){
        currentAddressItem = item;
        for (AddressItem temp : mAddressArr)
        {
            if (temp.getId() == item.getId()){//如果是编辑
                temp.updateByAddressItem(item);
                return;
            }
        }
        mAddressArr.add(item);//如果是添加
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPayAddressBookLayout://绘本寄送的区域布局
                // Only flips the checkbox; the shipping state change itself happens in
                // onCheckedChanged, which the checkbox fires.
                boolean checkedTemp = mPayAddressBookCheck.isChecked();
                mPayAddressBookCheck.setChecked(!checkedTemp);
                break;

            case R.id.mPayAddressAddLayout://绘本寄送添加地址
                mParent.requestAddressPage(false, null, 0);
                break;

            case R.id.mPayAddressExistLayout://绘本寄送设置地址
                // Requires currentAddressItem to be non-null.
                mParent.requestAddressPage(true, mAddressArr, currentAddressItem.getId());
                break;

            case R.id.mHeaderLeft://左上角返回键
                mParent.onBackClick(OrderActivity.PageOrder);
                break;
        }
    }

    /**
     * Shows the detail block only when shipping is on; inside it, the add option appears for an
     * empty list and the existing-address view otherwise. With an address chosen, it joins
     * country, city, area and street with no separator ("A"+"B"+"C"+"D" gives "ABCD"). It sends
     * that text and the id to the host on every call.
     */
    public void updateView() {
        if (orderWithBookFlag) {
            mPayAddressDetailLayout.setVisibility(View.VISIBLE);
            if (mAddressArr.size() > 0) {
                mPayAddressAddLayout.setVisibility(View.GONE);
                mPayAddressExistLayout.setVisibility(View.VISIBLE);
            } else {
                mPayAddressAddLayout.setVisibility(View.VISIBLE);
                mPayAddressExistLayout.setVisibility(View.GONE);
            }

            if (currentAddressItem != null) {
                mPayAddressUserName.setText(currentAddressItem.getName());
                mPayAddressUserMobile.setText(currentAddressItem.getMobile());

                StringBuilder builder = new StringBuilder();
                builder.append(currentAddressItem.getCountry_name());
                builder.append(currentAddressItem.getCity_name());
                builder.append(currentAddressItem.getArea_name());
                builder.append(currentAddressItem.getAddress());
                mPayAddressUserAddress.setText(builder.toString());
                mParent.onBringBookAddressChange(currentAddressItem.getId(), builder.toString());
            }
        } else {
            mPayAddressDetailLayout.setVisibility(View.GONE);
        }
    }

    public void onAddressesReceived(ArrayList<AddressItem> addresses) {
        mAddressArr.clear();
        mAddressArr.addAll(addresses);

        // No break, so when several entries are flagged default the last one wins; with none
        // flagged, currentAddressItem keeps its earlier value.
        for (AddressItem item : mAddressArr) {
            if (item.isDefaultFlag()) {
                currentAddressItem = item;
            }
        }
        // Example: three addresses, none default, nothing chosen before, so the first becomes
        // current; an empty list leaves it null and checkPage then refuses.
        if (currentAddressItem == null && mAddressArr.size() > 0) {
            currentAddressItem = mAddressArr.get(0);
        }
        updateView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            orderWithBookFlag = true;
            updateView();
        } else {
            orderWithBookFlag = false;
            updateView();
        }
        mParent.onBringBookStateChange(orderWithBookFlag);
        updateView();
    }

    /**
     * Returns false and shows a toast only when shipping is on with no address chosen; with
     * shipping off, any address state passes.
     */
    public boolean checkPage() {
        if (orderWithBookFlag && currentAddressItem == null) { //需要配送但没选地址，提示
            Toast.makeText(mContext, R.string.order_pay_address_note, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
