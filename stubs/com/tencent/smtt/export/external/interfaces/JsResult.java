/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): the answer to a JS alert/confirm.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
