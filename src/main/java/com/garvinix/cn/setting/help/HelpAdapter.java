/*
 * Renders each HelpDataItem as a row showing its content text. It tags the row layout with the
 * item's id and that same text, so the shared click listener, HelpActivity on this screen, can
 * open the matching page. The list belongs to the caller and is read again on every call.
 */
package com.garvinix.cn.setting.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HelpDataItem> mHelpItems;
    private View.OnClickListener mListener;
    public HelpAdapter(Context context, ArrayList<HelpDataItem> helpItems, View.OnClickListener listener) {
        mHelpItems = helpItems;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mHelpItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return mHelpItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflates a new row on each call and ignores convertView, so every row gets fresh tags
        // and a fresh listener.
        view = inflater.inflate(R.layout.help_content_item, null);
        HelpDataItem helpItem = mHelpItems.get(pos);
        HelpViewHolder holder = new HelpViewHolder(view);
        holder.mContentView.setText(helpItem.getContent());
        holder.layoutView.setTag(R.string.setting_help_id, helpItem.getId());
        holder.layoutView.setTag(R.string.setting_help_title, helpItem.getContent());
        holder.layoutView.setOnClickListener(mListener);
        return view;
    }

    /**
     * Looks up the row layout and the text view once per inflated row; the holder is not stored on
     * the view.
     */
    public static class HelpViewHolder {
        public View layoutView;
        public TextView mContentView;

        public HelpViewHolder(View view) {
            layoutView = view.findViewById(R.id.mHelpContentItemLayout);
            mContentView = view.findViewById(R.id.mHelpContent);
        }
    }
}
