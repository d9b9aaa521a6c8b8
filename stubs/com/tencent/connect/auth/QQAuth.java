/*
 * Stand-in for the Tencent QQ Connect SDK (no registry serves it): the auth holder (no members used).
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        // appId and context are ignored in this stub.
        return new QQAuth();
    }
}
