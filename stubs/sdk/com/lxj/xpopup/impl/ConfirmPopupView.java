// Stand-in for XPopup's ConfirmPopupView (the XPopup library is not served by the registries used
// here): a title, a message and confirm/cancel buttons in an android.app.AlertDialog. Confirm and
// cancel call their listeners; with auto-dismiss the dialog then closes. The custom layout id is
// not used: the AlertDialog's own layout shows the same texts and buttons.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;
    private final boolean autoDismiss;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel, boolean autoDismiss, int bindLayoutId) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
        this.autoDismiss = autoDismiss;
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText, null);
        if (!isHideCancel) {
            builder.setNegativeButton(cancelText, null);
        }
        return builder.create();
    }

    @Override
    protected void onShow(Dialog dialog) {
        // The buttons get their listeners after show, so a tap does not close the dialog by itself.
        AlertDialog alert = (AlertDialog) dialog;
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        if (!isHideCancel) {
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                if (autoDismiss) {
                    dismiss();
                }
            });
        }
    }
}
