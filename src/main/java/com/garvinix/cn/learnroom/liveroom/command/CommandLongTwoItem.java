/*
 * Holds a command with a target id and a second long, built for vote and videoAvConfig. toString
 * writes "name_toUID_flowerNum", such as "vote_5_3", the order convertStrToCommand reads back.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandLongTwoItem extends CommandItem {
    private int DefaultInvalidUid = -1;
    private long toUID;
    private long flowerNum;
    public CommandLongTwoItem(String command, long fromUID, long toUID, long flowerNum) {
        super(command, fromUID);
        this.toUID = toUID;
        this.flowerNum = flowerNum;
    }
    public long getToUID(){
        return toUID;
    }

    public void setToUID(long uid){
        toUID = uid;
    }
    public long getFlowerNum(){
        return flowerNum;
    }
    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + toUID + CommandController.SplitTag + flowerNum ;
    }
}
