/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): the answer to a JS prompt.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
