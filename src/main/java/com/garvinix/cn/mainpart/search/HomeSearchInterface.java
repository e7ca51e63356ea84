/*
 * Callbacks HomeSearchController makes for its back button and for a tapped user's uid.
 */
package com.garvinix.cn.mainpart.search;

public interface HomeSearchInterface {
    public void onSearchBackClick();

    public void onSearchBrowseUser(long uid);
}
