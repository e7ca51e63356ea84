/*
 * Controls the in-app update panel and its list of change notes. showUpdateDialog fills the list
 * from an Appinfo and tags the action button with UpdateTypeUpdate. showInstallDialog retags the
 * button with UpdateTypeInstall, relabels it and hides the close button, so whoever handles its
 * click can read which case applies. hide(true) and updateFinish set and clear an in-progress flag
 * that isUpdating reports.
 */
package com.garvinix.cn.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.cn.R;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateController {

    private View updateLayout;
    private ImageView mMainUpdateClose;
    private TextView mMainUpdate;
    private ListView mMainUpdateContent;
    /**
     * UpdateContentAdapter reads this list directly, and it is refilled in place so the adapter
     * keeps the same list.
     */
    private List<String> mUpdateContentList;
    private UpdateContentAdapter updateContentAdapter;

    /**
     * Compared with Appinfo.getForce: a value of 1 hides the close button, so the panel cannot be
     * dismissed that way.
     */
    private final int UPDATE_FORCE = 1;
    private final int UPDATE_NO_FORCE = 0;

    private boolean mIsUpdating = false;

    public static final int UpdateTypeUpdate = 0;
    public static final int UpdateTypeInstall = 1;

    public AppUpdateController(Context ctx, View v, View.OnClickListener l) {
        updateLayout = v;

        mMainUpdateClose = updateLayout.findViewById(R.id.mMainUpdateClose);
        mMainUpdate = updateLayout.findViewById(R.id.mMainUpdate);
        mMainUpdateContent = updateLayout.findViewById(R.id.mMainUpdateContent);

        mUpdateContentList = new ArrayList<String>();
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        updateContentAdapter = new UpdateContentAdapter(ctx, mInflater);
        mMainUpdateContent.setAdapter(updateContentAdapter);

        // set listeners
        updateLayout.setOnClickListener(l);
        mMainUpdate.setOnClickListener(l);
        mMainUpdateClose.setOnClickListener(l);
    }

    public void showUpdateDialog(Appinfo info) {
        // Any other force value leaves the close button as it is.
        if (info.getForce() == UPDATE_FORCE) {
            mMainUpdateClose.setVisibility(View.GONE);
        }

        mUpdateContentList.clear();
        // info.getChanges() must not be null, or the loop throws NullPointerException. The list is
        // cleared first so entries from an earlier call do not remain.
        for (String item : info.getChanges()) {
            mUpdateContentList.add(item);
        }
        // Makes the ListView re-read getCount and getView from the refilled list.
        updateContentAdapter.notifyDataSetChanged();

        mMainUpdate.setTag(UpdateTypeUpdate);
        updateLayout.setVisibility(View.VISIBLE);
    }

    public void showInstallDialog() {
        mMainUpdate.setTag(UpdateTypeInstall);
        updateLayout.setVisibility(View.VISIBLE);
        mMainUpdateClose.setVisibility(View.GONE);
        mMainUpdate.setText(R.string.update_install);

    }

    public void hide(boolean downloading) {
        updateLayout.setVisibility(View.GONE);

        // hide(false) leaves mIsUpdating unchanged; only updateFinish clears it.
        if (downloading) {
            mIsUpdating = true;
        }
    }

    public void updateFinish() {
        mIsUpdating = false;
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    public class UpdateContentAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;

        public UpdateContentAdapter(Context context, LayoutInflater inflater) {
            mInflater = inflater;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mUpdateContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUpdateContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row from main_update_content_item and sets its text from
            // the shared list.
            View v = mInflater.inflate(R.layout.main_update_content_item, null);
            TextView contentText = v.findViewById(R.id.mMainUpdateItemContent);
            contentText.setText(mUpdateContentList.get(position));
            return v;
        }
    }
}
