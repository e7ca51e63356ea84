/*
 * Base type for parsed room commands, holding the command name, the sender id and the sender's
 * display name. Only the name goes into toString; the parser sets the sender id and name from the
 * message.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandItem {
    public CommandItem(String command, long fromUID){
        this.command = command;
        this.fromUID = fromUID;
    }
    private String command;
    private long fromUID;
    private String userName;
    public String getCommand(){
        return command;
    }
    public void setCommand(String command){
        this.command = command;
    }
    public long getFromUID() {
        return fromUID;
    }
    public void setUserName(String userName){
        this.userName = userName;
    }
    public String getUserName(){
        return userName;
    }
    @Override
    public String toString() {
        return command ;
    }
}
