/*
 * Receives stage updates: a prompt to refresh the current stage, and the full list of stages.
 */
package com.garvinix.cn.learnroom.status;

import java.util.ArrayList;

public interface RoomStatusInterface {
    public void updateCurrentStatusStage();

    public void receiveAllStages(ArrayList<RoomStage> stages);

}
