// Stand-in for XPopup's OnCancelListener (the XPopup library is not served by the registries used here).
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
