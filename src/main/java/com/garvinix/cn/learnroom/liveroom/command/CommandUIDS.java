/*
 * Command item carrying an ordered list of user IDs, filled either at construction or one at a
 * time through appendUID.
 */
package com.garvinix.cn.learnroom.liveroom.command;

import java.util.ArrayList;

public class CommandUIDS extends CommandItem{
    private int DefaultInvalidUid = -1;
    private ArrayList<Long> uids;

    public CommandUIDS(String command, long seq) {
        super(command, seq);
        uids = new ArrayList<>();
    }

    public CommandUIDS(String command, long seq,ArrayList<Long> newUids) {
        super(command, seq);
        uids = new ArrayList<>();
        // The given list is copied, so later changes to the caller's list do not reach this item.
        uids.addAll(newUids);
    }

    public void appendUID(long uid) {
        uids.add(uid);
    }

    /**
     * This returns the internal list itself, so a caller's edits change the item and its toString.
     */
    public ArrayList<Long> getUids() {
        return uids;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getCommand());
        // Each ID adds an underscore and the number, so IDs 7 and 9 give "cmd_7_9". An empty list
        // gives just the command.
        for (long uid : uids) {
            builder.append("_");
            builder.append(uid);
        }

        return builder.toString();
    }
}
