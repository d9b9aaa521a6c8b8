/*
 * Dialog button listener that closes the dialog and passes a security set-password URL to
 * UrlRouter.handleProtocol. UrlConfig.resolveUrl builds that URL from the fragment's activity and
 * title, and the listener then clears the fragment's pick result.
 */
package com.valnorix.circle.weiquan.fragment;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

class SetPasswordClickListener implements DialogInterface.OnClickListener {

    final CircleUploadSelectFragment fragment;

    SetPasswordClickListener(CircleUploadSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UrlRouter.handleProtocol(
                UrlConfig.resolveUrl(fragment.getActivity(), "security/?from=weiqua#/setpassword", fragment.title),
                fragment.getActivity(),
                fragment.title);
        // Cleared only after routing, so the fragment keeps no earlier pick result once the user
        // has left for the password page.
        fragment.pickResult = null;
    }
}
