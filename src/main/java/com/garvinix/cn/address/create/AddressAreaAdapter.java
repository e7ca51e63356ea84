/*
 * Supplies the rows of the area picker list. It holds one column's entries at a time and draws
 * each entry as a name. The entry whose id matches the current selection gets a different colour.
 * Each row's clickable layout is tagged with the column type, name and id, so a shared click
 * listener can rebuild the chosen entry without a lookup. Callers replace the entries with
 * updateAddress or the highlight with updateCurrentId, then call notifyDataSetChanged themselves.
 */
package com.garvinix.cn.address.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class AddressAreaAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AddressAreaItem> addressAreaItems;
    /**
     * Starts at -1, so before updateCurrentId runs no row is highlighted unless an entry's id is
     * -1.
     */
    private int currentId = -1;
    /**
     * Column type stamped on every row's tag; it is set together with the entries in
     * updateAddress.
     */
    private int type;

    private View.OnClickListener mListener;

    public AddressAreaAdapter(ArrayList<AddressAreaItem> arr, Context context, View.OnClickListener listener) {
        // The list starts empty; entries arrive only through updateAddress.
        addressAreaItems = new ArrayList<>();
        mContext = context;
        mListener = listener;
    }

    public void updateAddress(int type, ArrayList<AddressAreaItem> arr) {
        // Copies the given entries into the adapter's own list, so later changes to arr do not
        // show until the next update.
        addressAreaItems.clear();
        addressAreaItems.addAll(arr);
        this.type = type;
    }

    public void updateCurrentId(int id) {
        this.currentId = id;
    }

    @Override
    public int getCount() {
        return addressAreaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return addressAreaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position and convertView is not reused, so each call
        // also builds a new holder.
        View head = LayoutInflater.from(mContext).inflate(R.layout.address_item, null);
        AddressAreaItem item = addressAreaItems.get(position);
        AddressViewHolder addressViewHolder = new AddressViewHolder(head);

        addressViewHolder.mAddressName.setText(item.getName());
        // Example: with currentId 7, only the entry with id 7 is drawn in the first colour, and
        // all others use the second.
        if (item.getId() == currentId) {
            addressViewHolder.mAddressName.setTextColor(mContext.getColor(R.color.rgb_2FBDA8));
        } else {
            addressViewHolder.mAddressName.setTextColor(mContext.getColor(R.color.rgb_666666));
        }

        // The listener's onClick reads these three tags back and casts them to int, String and
        // int. The keys are string resource ids, which keeps them distinct from each other.
        addressViewHolder.mAddressItemLayout.setTag(R.string.mail_area_pop_tag_type, type);
        addressViewHolder.mAddressItemLayout.setTag(R.string.mail_area_pop_tag_name, item.getName());
        addressViewHolder.mAddressItemLayout.setTag(R.string.mail_area_pop_tag_id, item.getId());
        addressViewHolder.mAddressItemLayout.setOnClickListener(mListener);
        return head;
    }

    public static class AddressViewHolder {
        public TextView mAddressName;
        public View mAddressItemLayout;

        public AddressViewHolder(View view) {
            mAddressName = view.findViewById(R.id.mAddressName);
            mAddressItemLayout = view.findViewById(R.id.mAddressExistItemLayout);
        }
    }

}
