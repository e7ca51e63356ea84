package com.garvinix.cn.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

/**
 * Renders each rule item as one row. The item's template value decides which of three text views,
 * title, time or body, is visible and holds the content.
 */
public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.RuleViewHolder>{
    public final static int TPL_CONTENT = 0;//内容
    public final static int TPL_TITLE   = 1;//主题
    public final static int TPL_TIME    = 2;//时间

    /**
     * This is the caller's list object, not a copy; RuleActivity fills it and then calls
     * notifyDataSetChanged.
     */
    public  ArrayList<RuleItem> mRuleList;
    private Context mContext;
    private View.OnClickListener mListener;

    public RuleAdapter (Context context, ArrayList<RuleItem> ruleList, View.OnClickListener listener) {
        this.mRuleList = ruleList;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's layout params are not taken from the
        // RecyclerView.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.rule_item, null);
        return new RuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        // Every branch sets all three visibilities because holders are reused. A row recycled from
        // a title would otherwise keep its title visible.
        RuleItem ruleItem = mRuleList.get(position);
        if (ruleItem.getTpl() == TPL_TITLE) {
            holder.mRuleTitle.setVisibility(View.VISIBLE);
            holder.mRuleContent.setVisibility(View.GONE);
            holder.mRuleTime.setVisibility(View.GONE);

            holder.mRuleTitle.setText(ruleItem.getContent());
        } else if (ruleItem.getTpl() == TPL_TIME) {
            holder.mRuleTitle.setVisibility(View.GONE);
            holder.mRuleContent.setVisibility(View.GONE);
            holder.mRuleTime.setVisibility(View.VISIBLE);

            holder.mRuleTime.setText(ruleItem.getContent());
        }  else {
            holder.mRuleTitle.setVisibility(View.GONE);
            holder.mRuleTime.setVisibility(View.GONE);
            holder.mRuleContent.setVisibility(View.VISIBLE);

            holder.mRuleContent.setText(ruleItem.getContent());
        }
    }
    @Override
    public int getItemCount() {
        return mRuleList.size();
    }


    /**
     * Caches the three text views of a row so binding does not look them up again.
     */
    public static class RuleViewHolder extends RecyclerView.ViewHolder {
        public TextView mRuleContent;
        public TextView mRuleTitle;
        public TextView mRuleTime;

        public RuleViewHolder(View v) {
            super(v);
            mRuleContent = (TextView) v.findViewById(R.id.mRuleContent);
            mRuleTitle = (TextView)v.findViewById(R.id.mRuleTitle);
            mRuleTime = (TextView) v.findViewById(R.id.mRuleTime);
        }
    }
}
