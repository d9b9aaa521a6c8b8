/*
 * Stand-in for the Tencent XG push SDK (no registry serves it): a notification the SDK has shown.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private String customContent;

    public XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
