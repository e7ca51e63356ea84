/*
 * Receives the parsed help topics from HelpMessageDispatcher on the main thread.
 */
package com.garvinix.cn.setting.help;

import java.util.ArrayList;

public interface HelpNetworkInterface {
    void onHelpReceived(ArrayList<HelpDataItem> helpItems);
}
