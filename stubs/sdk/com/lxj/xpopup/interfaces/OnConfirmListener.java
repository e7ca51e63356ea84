// Stand-in for XPopup's OnConfirmListener (the XPopup library is not served by the registries used here).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
