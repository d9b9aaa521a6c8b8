/*
 * Handles a two-item choice dialog on the login fragment that switches the index state stored in
 * AppPrefs. Item 0 stores 1 and item 1 stores -1. Each item shows its matching toast and writes
 * the same text into changeIndexText, and the dialog is then dismissed.
 */
package com.valnorix.circle.profile.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;

class ServerChoiceListener implements android.content.DialogInterface.OnClickListener {

    final LoginFragment fragment;
    final Context context;

    ServerChoiceListener(LoginFragment loginfragment, Context context) {

        fragment = loginfragment;
        this.context = context;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other position changes nothing, but the dialog is still dismissed below.
        switch (which) {
            case 0:
                AppPrefs.setIndexState(fragment.getActivity(), 1);
                CustomToast.makeToast(fragment.getActivity(), context.getString(R.string.server_indext_toast), 2000).show();
                fragment.changeIndexText.setText(R.string.server_indext_toast);
                break;

            case 1:
                AppPrefs.setIndexState(fragment.getActivity(), -1);
                CustomToast.makeToast(fragment.getActivity(), context.getString(R.string.local_indext_toast), 2000).show();
                fragment.changeIndexText.setText(R.string.local_indext_toast);
                break;
        }
        dialog.dismiss();
    }
}
