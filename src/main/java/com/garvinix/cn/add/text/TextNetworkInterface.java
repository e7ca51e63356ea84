/*
 * Publish outcome callbacks; AddPageText closes the page on success and shows a retry toast on
 * failure.
 */
package com.garvinix.cn.add.text;

public interface TextNetworkInterface {
    public void onTextPublishSucc();
    public void onTextPublishFail();
}
