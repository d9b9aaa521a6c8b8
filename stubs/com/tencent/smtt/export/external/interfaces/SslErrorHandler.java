/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): goes on or stops after an SSL error.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
