/*
 * Command item addressed to one user ID, which can be replaced later through setToUID.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandUIDItem extends CommandItem{
    private int DefaultInvalidUid = -1;
    private long toUID;

    public CommandUIDItem(String command, long seq) {
        super(command, seq);
        // Without a given target, the ID is -1, which toString prints as "cmd_-1".
        toUID = -1;
    }

    public CommandUIDItem(String command, long seq,long uid) {
        super(command, seq);
        toUID = uid;
    }

    public long getToUID() {
        return toUID;
    }

    public void setToUID(long uid) {
        this.toUID = uid;
    }

    @Override
    public String toString() {
        return getCommand() + "_" + toUID;
    }
}
