/*
 * Stand-in for the Tencent XG push SDK (no registry serves it): the registration result callback.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
