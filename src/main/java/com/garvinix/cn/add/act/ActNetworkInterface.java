/*
 * Two callbacks that signal whether creating an act succeeded or failed.
 */
package com.garvinix.cn.add.act;

public interface ActNetworkInterface {
    public void onCreateActSucc();
    public void onCreateActFail();
}
