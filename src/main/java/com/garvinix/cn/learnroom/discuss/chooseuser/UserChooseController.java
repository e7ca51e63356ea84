/*
 * Drives an in-room overlay that lists users who can be picked and turns a tap into one of several
 * room actions, reported through a listener. The adapter renders the same list object the
 * controller keeps, so each change is followed by notifyDataSetChanged. Each show method sets a
 * mode and makes the overlay visible. It then applies any adds and deletes queued while the
 * overlay was open, and decides row by row whether the choose button appears; hide turns those
 * buttons off again. onClick reads the mode to either report one uid and close, or collect several
 * users until the confirm button sends them.
 */
package com.garvinix.cn.learnroom.discuss.chooseuser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussUserItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class UserChooseController implements View.OnClickListener {

    private RecyclerView learnRoomUserSelectListView;
    private View learnRoomUserSelectLayout;
    private TextView learnRoomUserSelectTitle;
    private ImageView learnRoomUserSelectClose;
    private TextView learnRoomUserSure;

    private Context context;

    private UserChooseAdapter learnRoomChooseUserAdapter;
    private UserChooseListener mChooseListener;

    /**
     * Users offered in the list. The adapter holds this exact list, so it must be changed in place
     * and never replaced.
     */
    private ArrayList<UserChooseItem> learnRoomCanSpeakUsers = new ArrayList<>();
    /**
     * Adds and deletes that arrived while the overlay was visible, each tagged with its add type,
     * kept in arrival order until addLastUser drains them.
     */
    private ArrayList<UserChooseItem> learnRoomAddUsers = new ArrayList<>();
    /**
     * Users picked so far in the multi-select modes. The listener receives this same list object,
     * which the next show call that clears it will empty.
     */
    private ArrayList<Userinfo> learnRoomVoteUsers = new ArrayList<>();

    private RoomConfig roomConfig;

    /**
     * Takes an Activity because the overlay views are looked up in its content; without
     * learnRoomUserSelectLayout there, the lookups that follow have nothing to search.
     */
    public UserChooseController(Activity context, RoomConfig roomConfig, UserChooseListener listener) {
        this.context = context;
        mChooseListener = listener;
        this.roomConfig = roomConfig;
        learnRoomUserSelectLayout = context.findViewById(R.id.learnRoomUserSelectLayout);
        learnRoomUserSelectTitle = learnRoomUserSelectLayout.findViewById(R.id.learnRoomUserSelectTitle);
        learnRoomUserSelectClose = learnRoomUserSelectLayout.findViewById(R.id.learnRoomUserSelectClose);
        learnRoomUserSure = learnRoomUserSelectLayout.findViewById(R.id.learnRoomUserSure);
        learnRoomUserSelectListView = learnRoomUserSelectLayout.findViewById(R.id.learnRoomUserSelectListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        learnRoomUserSelectListView.setLayoutManager(layoutManager);
        learnRoomChooseUserAdapter = new UserChooseAdapter(this.context, learnRoomCanSpeakUsers, this);
        learnRoomUserSelectListView.setAdapter(learnRoomChooseUserAdapter);
        learnRoomUserSelectClose.setOnClickListener(this);
        learnRoomUserSure.setOnClickListener(this);
    }

    /**
     * While the overlay is closed, a user whose uid is already listed is ignored, so each uid
     * appears at most once. Queued adds skip that check here, and addLastUser makes it when they
     * are applied.
     */
    public void addUser(UserChooseItem user) {
        if (user == null) {
            return;
        }
        LogUtils.i("isUserChooseShow = " + isUserChooseShow());
        // While the dialog is shown, changes are queued and applied on the next show
        if (isUserChooseShow()) {
            user.setAddType(UserChooseItem.AddTypeAdd);
            learnRoomAddUsers.add(user);
            return;
        }
        for (UserChooseItem item : learnRoomCanSpeakUsers) {
            if (item == null) {
                continue;
            }
            if (item.getUserInfo().getUid() == user.getUserInfo().getUid()) {
                return;
            }
        }
        LogUtils.i("add newItem");
        learnRoomCanSpeakUsers.add(user);
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first listed entry with the same uid, which need not be the same object. With no
     * match the list is unchanged, but the adapter is still refreshed.
     */
    public void delUser(UserChooseItem user) {
        if (user == null) {
            return;
        }
        if (isUserChooseShow()) {
            user.setAddType(UserChooseItem.AddTypeDelete);
            learnRoomAddUsers.add(user);
            return;
        }
        for (UserChooseItem item : learnRoomCanSpeakUsers) {
            if (item != null && (item.getUserInfo().getUid() == user.getUserInfo().getUid())) {
                // Breaking right after remove keeps the for-each from throwing
                // ConcurrentModificationException.
                learnRoomCanSpeakUsers.remove(item);
                break;
            }
        }
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * The overlay counts as open only while it is VISIBLE. hide uses INVISIBLE, so after hide this
     * returns false.
     */
    private boolean isUserChooseShow() {
        return learnRoomUserSelectLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the live list, not a copy; changes made through it are not followed by an adapter
     * refresh.
     */
    public ArrayList<UserChooseItem> getSpeakerUsers() {
        return learnRoomCanSpeakUsers;
    }

    /**
     * Searches by uid and returns the first match, or null when that uid is not listed.
     */
    public UserChooseItem getItemByUid(long uid) {
        for (UserChooseItem item : learnRoomCanSpeakUsers) {
            if (item.getUserInfo().getUid() == uid) {
                return item;
            }
        }
        return null;
    }

    // 用户请求上麦 开始
    public void showUserConnectDialog() {
        // The connect and raise-hand modes leave each row's choose flag as it is. Only users
        // enabled beforehand, for example through setShowSelect, show a button.
        mChooseDialogType = ChooseDialogTypeUserConnect;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.GONE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_user_connect_title);
        addLastUser();
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }
    // 用户请求上麦 结束

    // 用户举手 开始
    public void showUserRaiseHandDialog() {
        mChooseDialogType = ChooseDialogTypeRaiseHand;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.GONE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_user_raise_hand_title);
        addLastUser();
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }
    // 用户举手 结束

    private final int ChooseDialogTypeInvite = 0;

    private final int ChooseDialogTypeUserConnect = 1;

    private final int ChooseDialogTypeSendFlower = 3;

    private final int ChooseDialogTypeVote = 4;

    /**
     * Public so callers can pass them to showUserSelectDialog, which accepts the camera, audio and
     * on-seat values.
     */
    public static final int ChooseDialogTypeCameraYes = 5;

    public static final int ChooseDialogTypeCameraNo = 6;

    public static final int ChooseDialogTypeAudioYes = 7;

    public static final int ChooseDialogTypeAudioNo = 8;

    public static final int ChooseDialogTypeRaiseHand = 9;

    public static final int ChooseDialogTypeOnSeat = 10;

    public static final int ChooseDialogTypeOffSeat = 11;

    /**
     * The current mode, read by onClick to decide what a tap means. It starts as invite.
     */
    private int mChooseDialogType = ChooseDialogTypeInvite;

    /**
     * When the live type is 3 and the talk mode is 1, only rows that match a connect user or the
     * offSeat user get a button. In any other room, every listed user does. Rows that match
     * nothing keep whatever flag they already had.
     */
    public void showInviteUserDialog(ArrayList<DiscussUserItem> connectUsers, DiscussUserItem offSeat) {
        mChooseDialogType = ChooseDialogTypeInvite;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.GONE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_user_invite_title);
        addLastUser();
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            if (roomConfig.getLiveType() == 3 && roomConfig.getLiveTalkMode() == 1) {
                for (DiscussUserItem connectUser: connectUsers) {
                    // Because && binds tighter than ||, a row matches either as a non-null connect
                    // user with that uid or by having the offSeat uid. The offSeat test runs
                    // inside the connectUsers loop, so with an empty connectUsers no row is
                    // enabled.
                    if (connectUser != null && connectUser.getUserInfo() != null && connectUser.getUserInfo().getUid() == item.getUserInfo().getUid()
                            || offSeat.getUserInfo().getUid() == item.getUserInfo().getUid()) {
                        item.setCanChooseFlag(true);
                    }
                }
            } else {
                item.setCanChooseFlag(true);
            }
        }
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * Every listed user can receive a flower; a tap reports that uid and closes the overlay.
     */
    public void showSendFlowerToDialog() {
        mChooseDialogType = ChooseDialogTypeSendFlower;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.GONE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_layout_sendflower);
        addLastUser();
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            item.setCanChooseFlag(true);
        }
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * Multi-select mode: taps collect users and the confirm button sends them. The previous
     * selection is cleared here.
     */
    public void showVoteSelectUserDialog() {
        mChooseDialogType = ChooseDialogTypeVote;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.VISIBLE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_vote_user_title);
        addLastUser();
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            item.setCanChooseFlag(true);
        }
        learnRoomVoteUsers.clear();
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * Offers only users marked through setUserEmpty and explicitly disables every other row. Taps
     * in this mode never add to the selection, so pressing confirm only shows the select-a-user
     * prompt.
     */
    public void showSeatOffUserDialog() {
        mChooseDialogType = ChooseDialogTypeOffSeat;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.VISIBLE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_offseat_title);
        addLastUser();
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            if (item.isTempFlag()) {
                item.setCanChooseFlag(true);
            } else {
                item.setCanChooseFlag(false);
            }
        }
        learnRoomVoteUsers.clear();
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves row flags untouched, so only rows enabled beforehand show a button. A single tap both
     * reports the selection and closes the overlay.
     */
    public void showSeatOnUserDialog() {
        mChooseDialogType = ChooseDialogTypeOnSeat;
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.VISIBLE);
        learnRoomUserSelectTitle.setText(R.string.learnroom_onseat_title);
        addLastUser();
        learnRoomVoteUsers.clear();
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every entry with this uid, both listed and still queued, as eligible for the off-seat
     * dialog. Nothing is refreshed here; the mark takes effect the next time showSeatOffUserDialog
     * runs.
     */
    public void setUserEmpty(long uid) {
        LogUtils.i("setUserEmpty");
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            if (uid == item.getUserInfo().getUid()) {
                item.setTempFlag(true);
            }
        }

        for (UserChooseItem item: learnRoomAddUsers) {
            if (uid == item.getUserInfo().getUid()) {
                item.setTempFlag(true);
            }
        }
    }

    /**
     * Enables the choose button for this uid in both lists without refreshing. The button shows
     * once a show method calls notifyDataSetChanged.
     */
    public void setShowSelect(long uid) {
        LogUtils.i("setShowSelect " + uid);
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            if (uid == item.getUserInfo().getUid()) {
                item.setCanChooseFlag(true);
                LogUtils.i("canSpeak setCanChooseFlag " + item);
            }
        }

        for (UserChooseItem item: learnRoomAddUsers) {
            if (uid == item.getUserInfo().getUid()) {
                item.setCanChooseFlag(true);
                LogUtils.i("addUser setCanChooseFlag " + item);
            }
        }
    }

    /**
     * Shared entry for camera, audio and on-seat selection. For OnSeat it enables every row,
     * unlike showSeatOnUserDialog. The mode is stored before the switch, so an unsupported type
     * still replaces it even though the overlay is not shown.
     */
    public void showUserSelectDialog(int dialogType) {
        LogUtils.i("showUserSelectDialog dialogType = " + dialogType);
        mChooseDialogType = dialogType;
        switch (dialogType) {
            case ChooseDialogTypeCameraYes:
                learnRoomUserSelectTitle.setText(R.string.learnroom_camera_yes_title);
                break;
            case ChooseDialogTypeCameraNo:
                learnRoomUserSelectTitle.setText(R.string.learnroom_camera_no_title);
                break;
            case ChooseDialogTypeAudioYes:
                learnRoomUserSelectTitle.setText(R.string.learnroom_audio_yes_title);
                break;
            case ChooseDialogTypeAudioNo:
                learnRoomUserSelectTitle.setText(R.string.learnroom_audio_no_title);
                break;
            case ChooseDialogTypeOnSeat:
                learnRoomUserSelectTitle.setText(R.string.learnroom_onseat_title);
                break;
            default:
                LogUtils.i("default return");
                return;
        }
        learnRoomUserSelectLayout.setVisibility(View.VISIBLE);
        learnRoomUserSure.setVisibility(View.VISIBLE);
        addLastUser();
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            item.setCanChooseFlag(true);
        }
        learnRoomVoteUsers.clear();
        learnRoomChooseUserAdapter.notifyDataSetChanged();
    }

    /**
     * INVISIBLE makes isUserChooseShow report closed, so later adds and deletes apply directly
     * again. Only listed entries lose their flag, and the adapter is not refreshed until the next
     * show call.
     */
    public void hide() {
        learnRoomUserSelectLayout.setVisibility(View.INVISIBLE);
        for (UserChooseItem item: learnRoomCanSpeakUsers) {
            item.setCanChooseFlag(false);
        }
    }

    // Applies the additions and deletions queued while the dialog was shown
    private void addLastUser() {
        // Each queued entry is matched by uid. Example: with the queue [add uid 5, delete uid 5]
        // and uid 5 not listed, the add finds no match and is appended, then the delete finds it
        // and removes it. Arrival order therefore decides the result, and a delete with no match
        // does nothing.
        for (UserChooseItem newItem: learnRoomAddUsers) {
            boolean canAdd = true;
            for (UserChooseItem canItem: learnRoomCanSpeakUsers) {
                if (canItem == null) {
                    continue;
                }
                if (canItem.getUserInfo().getUid() == newItem.getUserInfo().getUid()) {
                    if (newItem.getAddType() == UserChooseItem.AddTypeAdd) {
                        canAdd = false;
                    } else if (newItem.getAddType() == UserChooseItem.AddTypeDelete) {
                        learnRoomCanSpeakUsers.remove(canItem);
                    }
                    break;
                }
            }
            if (canAdd && newItem.getAddType() == UserChooseItem.AddTypeAdd) {
                LogUtils.i("addLastUser show");
                learnRoomCanSpeakUsers.add(newItem);
            }
        }
        // The queue is cleared only after the loop, because removing from it during the for-each
        // would throw.
        learnRoomAddUsers.clear();
    }

    @Override
    public void onClick(View view) {
        // One handler serves the close button, the confirm button and every row button, told apart
        // by view id.
        int id = view.getId();
        if (id == R.id.learnRoomUserSelectClose) {
            hide();
            mChooseListener.onUserChooseClose();
        } else if (id == R.id.mLearnRoomChoose) {
            // The entry comes from the tag the adapter put on the button during binding.
            UserChooseItem item = (UserChooseItem) view.getTag();
            if (item == null || item.getUserInfo() == null) {
                return;
            }
            long uid = item.getUserInfo().getUid();
            switch (mChooseDialogType) {
                case ChooseDialogTypeInvite:
                    mChooseListener.onUserChooseTeacherInvite(uid);
                    hide();
                    break;
                case ChooseDialogTypeUserConnect:
                    mChooseListener.onUserChooseUserRequest(uid);
                    hide();
                    break;
                case ChooseDialogTypeSendFlower:
                    mChooseListener.onUserSendFlowerTo(uid);
                    hide();
                    break;
                // Multi-select modes add the user and hide that row's button, so the same user
                // cannot be picked twice. Nothing is sent until confirm is pressed.
                case ChooseDialogTypeVote:
                case ChooseDialogTypeCameraYes:
                case ChooseDialogTypeCameraNo:
                case ChooseDialogTypeAudioYes:
                case ChooseDialogTypeAudioNo:
                    learnRoomVoteUsers.add(item.getUserInfo());
                    item.setCanChooseFlag(false);
                    learnRoomChooseUserAdapter.notifyDataSetChanged();
                    break;
                case ChooseDialogTypeRaiseHand:
                    mChooseListener.onTalkAuthorInviteAudience(uid);
                    hide();
                    break;
                // The overlay is still visible when delUser runs, so the removal is queued rather
                // than done. It takes effect on the next show call.
                case ChooseDialogTypeOffSeat:
                    mChooseListener.onAuthorChooseOffSeat(uid);
                    delUser(item);
                    hide();
                    break;
                // Sends at once with a one-user selection. The confirm path has no OnSeat case and
                // would return without closing.
                case ChooseDialogTypeOnSeat:
                    learnRoomVoteUsers.add(item.getUserInfo());
                    mChooseListener.onUserOnSeatChoosed(learnRoomVoteUsers);
                    item.setCanChooseFlag(false);
                    hide();
                    break;
            }
        } else if (id == R.id.learnRoomUserSure) {
            LogUtils.i(" users = " + learnRoomVoteUsers);
            // An empty selection shows a prompt and keeps the overlay open.
            if (learnRoomVoteUsers.size() == 0) {
                Toast.makeText(context, R.string.learnroom_vote_select_user, Toast.LENGTH_SHORT).show();
                return;
            }
            switch (mChooseDialogType) {
                case ChooseDialogTypeVote:
                    mChooseListener.onUserVoteChoosed(learnRoomVoteUsers);
                    // Builds the chosen uids as a JSON array for the statistics call; for example,
                    // uids 7 and 12 give [7,12].
                    JsonArray array = new JsonArray();
                    for (Userinfo user: learnRoomVoteUsers) {
                        array.add(user.getUid());
                    }
                    StaticsController.getInstance().liveRoomAuthorStartVote(context, roomConfig.getRoomID(), array.toString());
                    break;
                case ChooseDialogTypeCameraYes:
                    mChooseListener.onUserCameraYesChoosed(learnRoomVoteUsers);
                    break;
                case ChooseDialogTypeCameraNo:
                    mChooseListener.onUserCameraNoChoosed(learnRoomVoteUsers);
                    break;
                case ChooseDialogTypeAudioYes:
                    mChooseListener.onUserAudioYesChoosed(learnRoomVoteUsers);
                    break;
                case ChooseDialogTypeAudioNo:
                    mChooseListener.onUserAudioNoChoosed(learnRoomVoteUsers);
                    break;
                // Modes that have no confirm action return here without closing the overlay.
                default:
                    return;
            }
            hide();
        }
    }
}
