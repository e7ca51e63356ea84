/*
 * Converts text room messages into typed command objects and back. Incoming content is split on
 * "--" into single commands, and each is split on "_" and dispatched on its first token to pick a
 * CommandItem subclass and parse its arguments. The sender's id and name come from the message,
 * not from the text. Going out, each item's toString produces the same "_"-joined form, and
 * convertCommandsToStr joins the items with "--". Parsing therefore depends on each subclass's
 * toString writing its fields in the order read here.
 */
package com.garvinix.cn.learnroom.liveroom.command;

import com.garvinix.cn.util.LogUtils;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;

import java.util.ArrayList;

public class CommandController {

    /**
     * Built once when the class loads and never reassigned in this class, so getInstance returns
     * this same object; the private constructor keeps other code from creating more.
     */
    private static CommandController instance = new CommandController();
    private CommandController(){
    }

    public static CommandController getInstance() {
        return instance == null ? new CommandController() : instance;
    }

    /**
     * Separates a command name from its arguments and the arguments from each other, while
     * CommandsSplitTag separates whole commands within one message.
     */
    public static final String SplitTag = "_";
    public static final String CommandsSplitTag = "--";
    public static final String CommandExtraSplit = "_$_$_";

    public static final String CommandOpenMic = "openmic";
    public static final String CommandCloseMic = "closemic";
    public static final String CommandOpenVideo = "openvideo";
    public static final String CommandCloseVideo = "closevideo";
    public static final String CommandOpenMicAll = "openmicall";
    public static final String CommandCloseMicAll = "closemicall";
    public static final String CommandRaiseHand = "raisehand";
    public static final String CommandShowRaiseHand = "showraisehand";
    public static final String CommandQuit = "studentEnterEndStage";
    public static final String CommandInvite = "invite";
    public static final String CommandCloseConnect = "closeconnect";
    public static final String CommandNormalStudentRequestConnect = "requestconnect";
    public static final String CommandRestoreTeacher = "restoreteacher";
    public static final String CommandSwitchUserToTeacher = "switchuserteacher";
    public static final String CommandScreenFile = "screenfile";
    public static final String CommandScreenFilePageChange = "screenfilechange";
    public static final String CommandScreenEnd = "screenend";
    public static final String CommandCloseQuestion = "closeQuestion";
    public static final String CommandUserAsk = "userask";
    public static final String CommandChooseQuestion = "chooseQuestion";
    public static final String CommandPubAnswer = "pubAnswer";

    //投票
    public static final String CommandVoteInvite = "inviteVote";
    public static final String CommandVoteUser = "vote";
    public static final String CommandVoteClose = "voteClose";
    public static final String CommandVoteRetShow = "voteRetShow";
    public static final String CommandVoteRetClose = "voteRetClose";
    public static final String CommandInviteNormalUser = "inviteNormalUser";
    public static final String CommandInviteNormalUserNeedConfirm = "inviteNormalUserConfirm";//需要confirm

    //视频播放
    public static final String CommandVideoPlay = "videoPlay";
    public static final String CommandVideoPause = "videoPause";
    public static final String CommandVideoResume = "videoResume";
    public static final String CommandVideoStop = "videoStop";
    public static final String CommandForbittenUser = "forbitUser";
    public static final String CommandVideoProgressChange = "videoProgressChange";
    public static final String CommandVideoAvConfig = "videoAvConfig";

    //排麦
    public static final String CommandOnSeat = "onSeat";
    public static final String CommandOnSeatAgree = "onSeatAgree";
    public static final String CommandOffSeat = "offSeat";

    //开始直播，结束直播
    public static final String CommandStartLive = "startLive";
    public static final String CommandEndLive = "endLive";

    /**
     * Parses one command; the sender id is passed in, not read from the text. Returns null for an
     * unknown name, too few arguments, or a non-numeric argument, because NumberFormatException is
     * caught below.
     */
    public CommandItem convertStrToCommand(String commandStr, long fromUId){
        // String.split drops trailing empty strings, so input made only of underscores, such as
        // "___", gives an empty array, which the next check handles.
        String [] parts = commandStr.split(SplitTag);
        if (parts.length == 0){
            LogUtils.i("convertStrToCommand length == 0");
            return null;
        }
        String command = parts[0];
        CommandItem item = null;
        try {
            switch (command){
                case CommandOpenMic:
                case CommandCloseMic:
                case CommandOpenVideo:
                case CommandCloseVideo:
                case CommandVoteInvite: {
                    // Every token after the name must be a long: "openmic_7_9" gives uids [7, 9],
                    // and a bare "openmic" gives an empty list.
                    ArrayList<Long> uids = extractLongList(parts);
                    item = new CommandLongsItem(command, fromUId, uids);
                }break;
                case CommandCloseConnect:
                case CommandInviteNormalUser:
                case CommandInviteNormalUserNeedConfirm:
                case CommandForbittenUser:
                case CommandVideoProgressChange:
                case CommandOnSeatAgree:
                case CommandOffSeat:
                case CommandSwitchUserToTeacher:
                case CommandRaiseHand:
                case CommandUserAsk: {
                    // A missing target id yields null rather than a default: "raisehand" alone is
                    // dropped, while "raisehand_12" targets 12.
                    if (parts.length < 2) break;
                    long toUId = Long.parseLong(parts[1]);
                    item = new CommandLongItem(command, fromUId, toUId);
                }
                break;
                case CommandOpenMicAll:
                case CommandCloseMicAll:
                case CommandShowRaiseHand:
                case CommandQuit:
                case CommandInvite:
                case CommandNormalStudentRequestConnect:
                case CommandRestoreTeacher:
                case CommandScreenEnd:
                case CommandCloseQuestion:
                case CommandVoteClose :
                case CommandVoteRetShow:
                case CommandVoteRetClose:
                case CommandEndLive:
                case CommandOnSeat:
                case CommandStartLive: {
                    // Extra tokens are ignored and toUID stays -1, so the item serialises as, for
                    // example, "startLive_-1", which re-parses to the same item.
                    item = new CommandLongItem(command, fromUId);
                }break;
                case CommandScreenFile: {
                    if (parts.length < 2) break;
                    // Takes everything after the first "_" instead of parts[1], so an id
                    // containing underscores survives: "screenfile_ab_c" starts at 10 + 1 = 11 and
                    // gives "ab_c".
                    String strID = commandStr.substring(command.length() + SplitTag.length(), commandStr.length());
                    item = new CommandStringItem(command, fromUId, strID);
                }break;
                case CommandScreenFilePageChange:
                case CommandVideoPlay: {
                    if (parts.length < 3) break;
                    int pageIndex = Integer.parseInt(parts[1]);
                    // Skips the name, the page token and two separators, keeping the rest whole:
                    // "videoPlay_3_x_y" starts at 9 + 1 + 2 = 12 and gives "x_y".
                    String strID = commandStr.substring(command.length() + parts[1].length() + 2 * SplitTag.length(), commandStr.length());
                    item = new CommandIntStringItem(command, fromUId, pageIndex, strID);
                }break;
                case CommandVideoPause :
                case CommandVideoResume :
                case CommandVideoStop: {
                    item = new CommandLongItem(command, fromUId);
                    break;
                }
                case CommandChooseQuestion:
                case CommandPubAnswer: {
                    if (parts.length < 2) break;
                    long questionId = Long.parseLong(parts[1]);
                    item = new CommandChooseQuestionItem(command, fromUId, questionId);
                }break;
                case CommandVoteUser:
                case CommandVideoAvConfig: {
                    if (parts.length < 3) break;
                    long toUId = Long.parseLong(parts[1]);
                    // For both commands the second number is stored as flowerNum: "vote_5_3" gives
                    // toUID 5 and flowerNum 3.
                    long flowerNum = Long.parseLong(parts[2]);
                    item = new CommandLongTwoItem(command, fromUId, toUId, flowerNum);
                }break;
                default:break;
            }
        } catch (NumberFormatException e) {
            LogUtils.i("convertStrToCommand invalid number in " + commandStr);
            return null;
        }
        return  item;
    }

    /**
     * Reverses convertStrToCommands by joining each item's toString with "--", so two items give,
     * for example, "openmicall_-1--raisehand_12". An empty list gives an empty string, and no
     * sender id or name is written.
     */
    public static String convertCommandsToStr(ArrayList<CommandItem> commands){
        if (commands.size() == 0){
            return "";
        }
        StringBuilder builder = new StringBuilder(commands.get(0).toString());
        for (int i = 1; i < commands.size(); i++){
            builder.append(CommandsSplitTag);
            builder.append(commands.get(i).toString());
        }
        return builder.toString();
    }

    /**
     * Each piece is parsed on its own, so a malformed command is logged and skipped without losing
     * the others. Every kept item receives sendUserName.
     */
    public ArrayList<CommandItem> convertStrToCommands(String commandsStr, long fromUId, String sendUserName){
        LogUtils.i("convertStrToCommands str = " + commandsStr + " fromUID = " +fromUId);
        ArrayList<CommandItem> items = new ArrayList<>();

        String[] commandParts = commandsStr.split(CommandsSplitTag);
        LogUtils.i("commandParts = " + commandParts.toString());

        for (String part : commandParts){
            LogUtils.i("part = " + part);

            CommandItem item = convertStrToCommand(part, fromUId);
            if (item != null){
                items.add(item);
                item.setUserName(sendUserName);
            }else{
                LogUtils.i("item == null");
            }
        }
        return  items;
    }

    /**
     * Starts at index 1 to skip the command name. A non-numeric token throws
     * NumberFormatException, which convertStrToCommand turns into null for the whole command.
     */
    private ArrayList<Long> extractLongList(String[] parts){
        ArrayList<Long> uids = new ArrayList<>();
        for (int i = 1; i < parts.length; i++){
            long uid = Long.parseLong(parts[i]);
            uids.add(uid);
        }
        return uids;
    }
    /**
     * Unlike errors inside convertStrToCommand, a NumberFormatException from a non-numeric sender
     * id is not caught here and reaches the caller.
     */
    public ArrayList<CommandItem> extractCommandsStr(ZegoRoomMessage message){
        long uid = Long.parseLong(message.fromUserID);
        return convertStrToCommands(message.content, uid, message.fromUserName);
    }
}
