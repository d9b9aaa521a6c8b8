/*
 * Has an empty body, so it holds no state and offers no behavior.
 */
package com.valnorix.circle.weiquan.model;

public class StubModel {
}
