/*
 * Screen that lists an activity's groups as class header, teacher and student rows. onCreate reads
 * the rows, activity id and role from an Intent built by skipActGroupIntent, fills the list and
 * the class grid, and registers the GroupMessageDispatcher singleton on EventBus with a pointer to
 * this activity; onDestroy reverses both steps. Clicking a row's set-teacher control stores that
 * row and opens a confirm dialog. Confirming posts an updateTeacher request whose reply goes to
 * ChangeTeacherCallback. The change-class dialog shows a grid built only from the header rows.
 */
package com.garvinix.cn.act.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to GroupChangeClassAdapter as its starting selection; nothing in this class changes
     * it.
     */
    private int mGroupCurrentSelect = 0;
    private View mGroupHeader;
    private ImageView mHeaderLeft;
    private TextView mHeaderMid;
    private RecyclerView mGroups;
    private View mGroupDialog;
    private TextView mGroupDialogTitle;
    private TextView mGroupDialogContent;
    private TextView mGroupDialogCancel;
    private TextView mGroupDialogSure;
    // change class
    private View mGroupChangeDialog;
    private ImageView mGroupChangeClose;
    private TextView mGroupChangeTitle;
    private TextView mGroupChangeSure;
    private GridView mGroupChangeGird;
    private GroupClassAdapter mGroupClassAdapter;
    /**
     * The row chosen by the last set-teacher click; the dialog text and the update request both
     * read it, and it stays null until the first such click.
     */
    private GroupUserItem mCurrentItem;
    private ArrayList<GroupUserItem> mGroupUserItemArr;
    /**
     * Holds only the header rows taken from the full list; they are the same objects as in
     * mGroupUserItemArr, not copies.
     */
    private ArrayList<GroupUserItem> mGroupClassArr;
    private GroupChangeClassAdapter mGroupChangeClassAdapter;
    private long mActId;
    private int mActUserRole;
    /**
     * Sent as the "type" field of the updateTeacher post.
     */
    private final int TypeChangeClassTeacher = 3;
    private GroupMessageDispatcher groupMessageDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // The dispatcher is a singleton, so it is pointed at this activity before being
        // registered; onDestroy unregisters it and clears the pointer.
        groupMessageDispatcher = GroupMessageDispatcher.getInstance();
        groupMessageDispatcher.setActGroup(this);
        EventBus.getDefault().register(groupMessageDispatcher);
        mGroupHeader = findViewById(R.id.mGroupHeader);
        mHeaderLeft = mGroupHeader.findViewById(R.id.mHeaderLeft);
        mHeaderMid = mGroupHeader.findViewById(R.id.mHeaderMid);
        mGroups = findViewById(R.id.mGroups);
        mGroupDialog = findViewById(R.id.mGroupDialog);
        mGroupDialogTitle = findViewById(R.id.mGroupDialogTitle);
        mGroupDialogContent = findViewById(R.id.mGroupDialogContent);
        mGroupDialogCancel = findViewById(R.id.mGroupDialogCancel);
        mGroupDialogSure = findViewById(R.id.mGroupDialogSure);

        // ban ji
        mGroupChangeDialog = findViewById(R.id.mGroupChangeDialog);
        mGroupChangeClose = findViewById(R.id.mGroupChangeClose);
        mGroupChangeTitle = findViewById(R.id.mGroupChangeTitle);
        mGroupChangeSure = findViewById(R.id.mGroupChangeSure);
        mGroupChangeGird = findViewById(R.id.mGroupChangeGird);

        // list data
        mGroupUserItemArr = new ArrayList<GroupUserItem>();
        mGroupClassArr = new ArrayList<GroupUserItem>();
        // This must run before the adapters are built, because it fills both lists and
        // mActUserRole; the role is passed by value, so reading it afterward would leave the list
        // adapter with 0.
        handleGroup();
        mHeaderMid.setText(R.string.act_groups);

        mGroupChangeTitle.setText(R.string.act_group_change);

        // group
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mGroups.setLayoutManager(manager);
        // The activity is passed as the click listener, so clicks on controls inside rows arrive
        // in onClick below.
        mGroupClassAdapter = new GroupClassAdapter(this, mGroupUserItemArr, this, mActUserRole);
        mGroups.setAdapter(mGroupClassAdapter);

        //change class grid list
        mGroupChangeClassAdapter = new GroupChangeClassAdapter(this, getLayoutInflater(), mGroupClassArr, this, mGroupCurrentSelect);
        mGroupChangeGird.setAdapter(mGroupChangeClassAdapter);


        mHeaderLeft.setOnClickListener(this);
        mGroupDialogSure.setOnClickListener(this);
        mGroupDialogCancel.setOnClickListener(this);
        mGroupChangeClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHeaderLeft:
                finish();
                break;
            case R.id.mActGroupSetTeacher:
                // 设置老师
                mCurrentItem = (GroupUserItem) v.getTag();
                showSetTeacherDialog();
                break;
            case R.id.mGroupDialogCancel:
                hideSetTeacherDialog();
                break;
            case R.id.mGroupDialogSure:
                // 请求更新老师
                requestUpdateTeacher();
                hideSetTeacherDialog();
                break;
            case R.id.mActGroupChangeClass:
                showChangeClassDialog();
                break;
            case R.id.mGroupChangeClose:
                hideChangeClassDialog();
                break;
        }
    }

    private void requestUpdateTeacher() {
        Utils utils = Utils.getInstance();
        // The URL is the common API part plus "activity" plus the common parameters, and the
        // "action=updateTeacher" query is appended further down.
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(GroupActivity.this);
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("action", "updateTeacher");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        postParams.put("type", TypeChangeClassTeacher);
        // mCurrentItem is the row stored when the dialog was opened; showSetTeacherDialog does not
        // show the dialog while it is null.
        postParams.put("teacher_id", mCurrentItem.getUserInfo().getUid());
        postParams.put("activity_id", mActId);
        postParams.put("class_id", mCurrentItem.getClassId());
        url += utils.getQueryStr(queryParams);
        NetController.getInstance().AsynPost(url, postParams, new ChangeTeacherCallback(GroupActivity.this));
    }

    private void hideSetTeacherDialog() {
        // INVISIBLE hides the dialog but keeps its space in the layout.
        mGroupDialog.setVisibility(View.INVISIBLE);
    }

    private void showSetTeacherDialog() {
        // Ignores a set-teacher click that has no row tag stored.
        if (null == mCurrentItem) {
            return;
        }
        mGroupDialog.setVisibility(View.VISIBLE);
        mGroupDialogTitle.setText(R.string.act_group_set_teacher);
        mGroupDialogContent.setText(getSetTeacherDialogContent());
    }

    private void showChangeClassDialog() {
        mGroupChangeDialog.setVisibility(View.VISIBLE);
    }

    private void hideChangeClassDialog() {
        mGroupChangeDialog.setVisibility(View.INVISIBLE);
    }

    private String getSetTeacherDialogContent() {
        // The teacher's name is placed between a prefix string resource and a suffix string
        // resource.
        return getString(R.string.act_group_set_pre_tag) +
                mCurrentItem.getUserInfo().getName() +
                getString(R.string.act_group_set_end_tag);
    }

    public static Intent skipActGroupIntent(Context currentContext, ActGroupInputParam param) {
        Intent intent = new Intent(currentContext, GroupActivity.class);
        intent.putParcelableArrayListExtra(ActGroupInputParam.INTENT_KEY_CLASSES, param.getActClassArr());
        // getActId returns a boxed Long, so this call uses the Serializable overload; handleGroup
        // reads the value back with getLongExtra, which defaults to 0.
        intent.putExtra(ActGroupInputParam.INTENT_KEY_ACT_ID, param.getActId());
        intent.putExtra(ActGroupInputParam.INTENT_KEY_USER_ROLE, param.getUserRole());
        return intent;


    }

    private void handleGroup() {
        Intent intent = getIntent();
        // The extra is absent when the Intent did not come from skipActGroupIntent; the list is
        // then null and the loop below throws.
        ArrayList<GroupUserItem> tmpArr = intent.getParcelableArrayListExtra(ActGroupInputParam.INTENT_KEY_CLASSES);
        for (GroupUserItem item : tmpArr) {
            LogUtils.i("item = " + item);
        }
        // A missing id or role falls back to 0.
        mActId = intent.getLongExtra(ActGroupInputParam.INTENT_KEY_ACT_ID, 0);
        mActUserRole = intent.getIntExtra(ActGroupInputParam.INTENT_KEY_USER_ROLE, 0);
        // Every row goes to the main list, and only rows with isClassHeader set are copied to the
        // class grid.
        mGroupUserItemArr.addAll(tmpArr);
        // class
        for (GroupUserItem item : tmpArr) {
            if (item.isClassHeader()) {
                mGroupClassArr.add(item);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the registration and pointer set in onCreate, so the singleton dispatcher keeps
        // no reference to this destroyed activity.
        EventBus.getDefault().unregister(groupMessageDispatcher);
        groupMessageDispatcher.setActGroup(null);
    }

}
