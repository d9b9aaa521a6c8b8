/*
 * Handles a dialog button by closing the dialog and opening a web page in WebActivity from the
 * fragment's activity, with request code 203.
 */
package com.valnorix.circle.weiquan.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnorix.circle.activity.WebActivity;

class CreateShopDialogListener implements DialogInterface.OnClickListener {
    final CircleUploadSelectFragment fragment;

    CreateShopDialogListener(CircleUploadSelectFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
        intent.putExtra("uri", "http://mapp.circleshop.example/circle/create_shop");
        // The request is started on the hosting activity, so the result reaches that activity's
        // onActivityResult and not the fragment's.
        fragment.getActivity().startActivityForResult(intent, 203);
    }
}
