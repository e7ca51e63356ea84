/*
 * Holds a command with an optional single target user id, which defaults to -1. toString always
 * writes the id, as in "raisehand_12" or "startLive_-1", and both forms re-parse through
 * convertStrToCommand.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandLongItem extends CommandItem {
    public CommandLongItem(String command, long fromUID) {
        super(command, fromUID);
        toUID = DefaultInvalidUid;
    }

    public CommandLongItem(String command, long fromUID, long toUID){
        super(command, fromUID);
        this.toUID = toUID;
    }

    private int DefaultInvalidUid = -1;
    private long toUID;
    public long getToUID(){
        return toUID;
    }

    public void setToUID(long uid){
        toUID = uid;
    }

    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + toUID ;
    }
}
