/*
 * Stand-in for the Tencent QQ Connect SDK (no registry serves it): the result listener.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
