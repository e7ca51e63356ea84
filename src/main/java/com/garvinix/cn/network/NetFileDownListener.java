/*
 * Callbacks for download progress as an integer, success, and failure with its exception.
 */
package com.garvinix.cn.network;

public interface NetFileDownListener {
    public void onDownloadSucc();
    public void onDownloadFailed(Exception e);
    public void onDownloading(int progress);
}
