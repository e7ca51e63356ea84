/*
 * Holds a command with one long stage id, which toString writes after the name, joined by "_".
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandStageID extends CommandItem {
    private long stageID;
    public CommandStageID(String command, long fromUID, long stageID){
        super(command, fromUID);
        this.stageID = stageID;
    }

    public long getStageID(){
        return stageID;
    }

    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + stageID ;
    }
}
