/*
 * Lists classes as rows for choosing one, and marks the row at a fixed selected position with an
 * indicator and a distinct background. The list and the marked position both come from the
 * constructor, and getView builds each row when it is needed.
 */
package com.garvinix.cn.act.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class GroupChangeClassAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<GroupUserItem> userItems;
    private View.OnClickListener mListener;

    /**
     * Position whose row gets the indicator and the selected background. Only the constructor sets
     * it, so moving the mark requires building a new adapter.
     */
    private int mCurrentSelect = 0;

    public GroupChangeClassAdapter(Context context, LayoutInflater inflater,
                                   ArrayList<GroupUserItem> userItems, View.OnClickListener listener, int selectedPosition) {

        mContext = context;
        mInflater = inflater;
        mListener = listener;

        this.userItems = userItems;
        mCurrentSelect = selectedPosition;

    }

    @Override
    public int getCount() {
        return userItems.size();
    }

    @Override
    public Object getItem(int position) {
        return userItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call instead of reusing convertView, so each branch below
        // sets both the indicator visibility and the background itself.
        convertView = mInflater.inflate(R.layout.act_group_change_class_item, null);

        ImageView select = convertView.findViewById(R.id.mActGroupClassSelect);
        TextView name = convertView.findViewById(R.id.mActGroupClassName);
        name.setText(userItems.get(position).getClassName());

        // Exactly one position matches. For example, with selectedPosition 2, row 2 shows the
        // indicator and the select background, and every other row hides the indicator with
        // INVISIBLE, which keeps its space so the names stay aligned.
        if(position == mCurrentSelect) {
            select.setVisibility(View.VISIBLE);
            name.setBackgroundResource(R.drawable.act_group_change_class_select_bg);
        } else {
            select.setVisibility(View.INVISIBLE);
            name.setBackgroundResource(R.drawable.act_group_change_class_bg);
        }

        return convertView;
    }
}
