/*
 * Command item addressed to one user ID, with a flower count, and the target can be changed later
 * through setToUID. toString joins command, target and count, so target 42 with 5 flowers gives
 * "cmd_42_5".
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandUIDFlowerItem extends CommandItem{
    private int DefaultInvalidUid = -1;
    private long toUID;
    private long flowerNum;

    public CommandUIDFlowerItem(String command, long seq,long toUid,long number) {
        super(command, seq);
        toUID = toUid;
        flowerNum = number;
    }

    public long getToUID() {
        return toUID;
    }

    public void setToUID(long uid) {
        this.toUID = uid;
    }

    public long getFlowerNum(){
        return flowerNum;
    }

    @Override
    public String toString() {
        return getCommand() + "_" + toUID + "_" + flowerNum;
    }
}
