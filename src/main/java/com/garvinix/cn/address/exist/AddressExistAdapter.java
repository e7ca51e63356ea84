/*
 * Feeds a list view with saved addresses, one row per AddressItem showing name, mobile and full
 * address. The row whose id matches the id given at construction shows a select mark. Each row and
 * its edit icon carry the address id as a tag and share one click listener, which tells them apart
 * by view id.
 */
package com.garvinix.cn.address.exist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.address.AddressItem;

import java.util.ArrayList;

public class AddressExistAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AddressItem> addressItems;
    private View.OnClickListener mListener;
    /**
     * Id of the currently chosen address, compared against each item's id to decide which row
     * shows the select mark.
     */
    private int currentId;

    public AddressExistAdapter(Context context, ArrayList<AddressItem> list, View.OnClickListener listener, int existCurrentId) {
        mContext = context;
        addressItems = list;
        mListener = listener;
        currentId = existCurrentId;
    }

    @Override
    public int getCount() {
        return addressItems.size();
    }

    @Override
    public Object getItem(int i) {
        return addressItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row and holder are built on every call and the view argument is not used, so no
        // state carries over from one row to another.
        View addressItem = LayoutInflater.from(mContext).inflate(R.layout.address_exist_item, null);
        AddressExistHolder addressExistHolder = new AddressExistHolder(addressItem);
        AddressItem item = addressItems.get(i);
        addressExistHolder.mAddressExistUserName.setText(item.getName());
        addressExistHolder.mAddressExistUserMobile.setText(item.getMobile());
        addressExistHolder.mAddressExistContent.setText(item.getTotalAddress());
        // Only the final row hides its divider; with three items that is index 2, and the other
        // rows keep the divider as inflated.
        if (i == addressItems.size() - 1) {
            addressExistHolder.mAddressExistDivider.setVisibility(View.GONE);
        }
        if (item.getId() == currentId) {
            addressExistHolder.mAddressExistSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so unselected rows stay aligned
            // with the selected one.
            addressExistHolder.mAddressExistSelect.setVisibility(View.INVISIBLE);
        }
        // The id is stored under a string resource key so the shared listener can read it back and
        // look the address up.
        addressExistHolder.mAddressExistItemLayout.setTag(R.string.mail_exist_item_id, item.getId());
        addressExistHolder.mAddressExistItemLayout.setOnClickListener(mListener);
        addressExistHolder.mAddressExistEdit.setTag(R.string.mail_exist_item_id, item.getId());
        addressExistHolder.mAddressExistEdit.setOnClickListener(mListener);
        return addressItem;
    }

    public static class AddressExistHolder {
        public View mAddressExistItemLayout;
        public ImageView mAddressExistSelect;
        public ImageView mAddressExistEdit;
        public TextView mAddressExistUserName;
        public TextView mAddressExistUserMobile;
        public TextView mAddressExistContent;
        public ImageView mAddressExistDivider;

        public AddressExistHolder(View view) {
            mAddressExistItemLayout = view.findViewById(R.id.mAddressExistItemLayout);
            mAddressExistSelect = view.findViewById(R.id.mAddressExistSelect);
            mAddressExistEdit = view.findViewById(R.id.mAddressExistEdit);
            mAddressExistUserName = view.findViewById(R.id.mAddressExistUserName);
            mAddressExistUserMobile = view.findViewById(R.id.mAddressExistUserMobile);
            mAddressExistContent = view.findViewById(R.id.mAddressExistContent);
            mAddressExistDivider = view.findViewById(R.id.mAddressExistDivider);
        }
    }
}
