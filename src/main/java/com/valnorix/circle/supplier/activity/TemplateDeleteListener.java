/*
 * Confirm button of a template editor dialog. For the proxy condition template message it sends a
 * delete of the current template, then in every case dismisses the dialog and finishes the editor.
 */
package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

import com.valnorix.circle.R;

/**
 * messageResId is the string resource id of the dialog's message.
 */
class TemplateDeleteListener implements DialogInterface.OnClickListener {
    final AddOrEditProxyTemplateActivity activity;
    final int messageResId;

    TemplateDeleteListener(AddOrEditProxyTemplateActivity addOrEditProxyTemplateActivity, int messageResId) {
        this.activity = addOrEditProxyTemplateActivity;
        this.messageResId = messageResId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Other message ids only close the dialog and the editor; the delete passes null for every
        // template field.
        switch (this.messageResId) {
            case R.string.proxy_condition_template:
                this.activity.addOrEditTemplate(this.activity.template.templateId, AddOrEditProxyTemplateActivity.TemplateOperation.DELETE, null, null, null, null);
                break;
        }
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
