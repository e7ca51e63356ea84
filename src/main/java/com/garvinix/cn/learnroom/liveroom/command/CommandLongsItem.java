/*
 * Holds a command with a list of user ids, built for the mic, video and inviteVote commands.
 * toString appends each id after "_", as in "openmic_7_9".
 */
package com.garvinix.cn.learnroom.liveroom.command;

import java.util.ArrayList;

public class CommandLongsItem extends CommandItem {
    public CommandLongsItem(String command, long fromUID) {
        super(command, fromUID);
    }
    public CommandLongsItem(String command, long fromUID, ArrayList<Long> uids){
        super(command, fromUID);
        // Copies the given ids into this item's own list instead of keeping the caller's list.
        this.uids.addAll(uids);
    }

    public void appendUID(long uid){
        uids.add(uid);
    }

    public ArrayList<Long> getUids(){
        return uids;
    }

    private int DefaultInvalidUid = -1;
    private ArrayList<Long> uids = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getCommand() );
        for (long uid : uids){
            builder.append(CommandController.SplitTag + uid);
        }
        return builder.toString() ;
    }
}
