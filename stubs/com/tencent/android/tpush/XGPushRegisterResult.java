/*
 * Stand-in for the Tencent XG push SDK (no registry serves it): a registration result (no members used).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
