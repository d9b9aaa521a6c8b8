package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

import com.valnorix.circle.R;

/**
 * position carries a string resource id, not a list index.
 */
class TemplateDeleteListener implements DialogInterface.OnClickListener {
    final AddOrEditProxyTemplateActivity activity;
    final int position;

    TemplateDeleteListener(AddOrEditProxyTemplateActivity addOrEditProxyTemplateActivity, int i) {
        this.activity = addOrEditProxyTemplateActivity;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only R.string.proxy_condition_template triggers the delete. The editor finishes for any
        // id.
        switch (this.position) {
            case R.string.proxy_condition_template:
                // A delete sends only the template id; the other fields are null.
                this.activity.addOrEditTemplate(this.activity.template.templateId, AddOrEditProxyTemplateActivity.TemplateOperation.DELETE, null, null, null, null);
                break;
        }
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
