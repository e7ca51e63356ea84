// Stand-in for XPopup's BasePopupView (the XPopup library is not served by the registries used
// here): a popup shown as a plain android.app.Dialog that a subclass builds once.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;

public abstract class BasePopupView {
    protected final Context context;
    private Dialog dialog;

    protected BasePopupView(Context context) {
        this.context = context;
    }

    protected abstract Dialog createDialog();

    /** Called after each show, when the dialog's views exist. */
    protected void onShow(Dialog dialog) {
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            onShow(dialog);
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
