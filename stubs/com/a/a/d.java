/*
 * Stand-in for the obfuscated analytics SDK the code calls as com.a.a.d (no registry serves it).
 * a(Context) starts it, a(key, value) records a value; the stand-in records nothing.
 */
package com.a.a;

import android.content.Context;

public class d {

    private d() {
    }

    public static void a(Context context) {
    }

    public static void a(String key, String value) {
    }
}
