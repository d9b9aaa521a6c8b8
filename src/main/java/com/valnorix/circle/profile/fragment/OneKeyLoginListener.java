/*
 * Dialog button that replays a tap on the fragment's one-key registration view by passing that
 * view to the fragment's own onClick, then closes the dialog.
 */
package com.valnorix.circle.profile.fragment;

import android.content.DialogInterface;

import com.valnorix.circle.R;

class OneKeyLoginListener implements android.content.DialogInterface.OnClickListener {

    final RegisterFragment fragment;

    OneKeyLoginListener(RegisterFragment registerfragment) {
        fragment = registerfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onClick(fragment.rootView.findViewById(R.id.register_onekey));
        dialog.dismiss();
    }
}
